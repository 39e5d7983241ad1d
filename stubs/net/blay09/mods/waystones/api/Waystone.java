// Stand-in for Waystones' Waystone: a named waystone at a position in a dimension.
package net.blay09.mods.waystones.api;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** @param valid false once the waystone's block is gone. */
public record Waystone(String name, BlockPos pos, ResourceKey<Level> dimension, boolean valid) {

    public boolean isValid() { return valid; }

    public BlockPos getPos() { return pos; }

    public Component getEffectiveName() { return Component.literal(name); }

    public ResourceKey<Level> getDimension() { return dimension; }
}
