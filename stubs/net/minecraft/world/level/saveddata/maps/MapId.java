// Stand-in for Minecraft's MapId: a map's number.
package net.minecraft.world.level.saveddata.maps;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record MapId(int id) {

    public static final StreamCodec<ByteBuf, MapId> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, MapId::id, MapId::new);
}
