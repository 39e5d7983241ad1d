// Stand-in for Brigadier's CommandDispatcher: registers command trees and parses typed lines against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {

    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    /** Adds a top-level command; a command of the same name is replaced. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses a line without its leading slash and runs the command of the node it ends on. */
    public int execute(String line, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(root, new StringReader(line), source, Map.of());
        if (context == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        }
        return context.getCommand().run(context);
    }

    /** A literal child matching the next word wins, else the argument children are tried in turn. */
    private CommandContext<S> parse(CommandNode<S> node, StringReader reader, S source,
                                    Map<String, Object> arguments) {
        if (!reader.canRead()) {
            return node.getCommand() == null ? null : new CommandContext<>(source, arguments, node.getCommand());
        }
        if (node != root) {
            if (reader.peek() != ' ') return null;
            reader.skip();
        }
        CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
        int start = reader.getCursor();
        CommandNode<S> literal = from.getChild(reader.readWord());
        List<CommandNode<S>> candidates = literal instanceof LiteralCommandNode && literal.canUse(source)
                ? List.of(literal)
                : from.getChildren().stream()
                        .filter(child -> !(child instanceof LiteralCommandNode) && child.canUse(source))
                        .toList();
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> next = new HashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (value != null) next.put(child.getName(), value);
            } catch (CommandSyntaxException e) {
                continue;
            }
            CommandContext<S> context = parse(child, reader, source, next);
            if (context != null) return context;
        }
        return null;
    }
}
