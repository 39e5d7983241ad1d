// Stand-in for Minecraft's ServerPlayer: where the player stands and what the player carries.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ServerPlayer {

    private final Level level;
    private final List<ItemStack> inventory = new ArrayList<>();
    private BlockPos position = new BlockPos(0, 64, 0);

    public ServerPlayer(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public BlockPos blockPosition() { return position; }

    /**
     * Takes a block position; Minecraft's setPos takes double coordinates.
     */
    public void setPos(BlockPos position) { this.position = position; }

    public List<ItemStack> getInventory() { return inventory; }
}
