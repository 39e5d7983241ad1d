// Stand-in for Minecraft's ColumnPosArgument: two integers, X then Z.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ColumnPos;

public final class ColumnPosArgument implements ArgumentType<ColumnPos> {

    private ColumnPosArgument() {}

    public static ColumnPosArgument columnPos() {
        return new ColumnPosArgument();
    }

    public static ColumnPos getColumnPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ColumnPos.class);
    }

    @Override
    public ColumnPos parse(StringReader reader) throws CommandSyntaxException {
        // Reads plain integers only; Minecraft also accepts ~ relative coordinates, which this
        // stub rejects.
        int x = reader.readInt();
        if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Expected X and Z");
        reader.skip();
        return new ColumnPos(x, reader.readInt());
    }
}
