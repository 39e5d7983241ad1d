// Stand-in for Moonlight's MLMapMarker: a custom marker of a type, at a position, with a name.
package net.mehvahdjukaar.moonlight.api.map.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record MLMapMarker<D>(ResourceLocation type, BlockPos pos, Component name) {

    public BlockPos getPos() { return pos; }
}
