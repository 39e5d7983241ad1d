package live.dangerzone.aeromons.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import live.dangerzone.aeromons.Aeromons;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.saveddata.maps.MapId;

/**
 * Server→client: remove duplicate waypoints at identical (x, z) from the named
 * maps. The later of each co-located pair is removed, the earlier is kept.
 */
public record DedupeWaypointsPayload(List<MapId> mapIds) implements CustomPacketPayload {

    /**
     * Both sides match the payload by this id, so renaming it changes the protocol.
     */
    public static final Type<DedupeWaypointsPayload> TYPE = new Type<>(Aeromons.res("dedupe_waypoints"));

    /**
     * The list is sent with a count prefix; an empty list decodes fine and removes nothing.
     */
    public static final StreamCodec<ByteBuf, DedupeWaypointsPayload> STREAM_CODEC = StreamCodec.composite(
            MapId.STREAM_CODEC.apply(ByteBufCodecs.<ByteBuf, MapId>list()), DedupeWaypointsPayload::mapIds,
            DedupeWaypointsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
