/*
 * Carries a list of waypoint entries, each a map id, block position, name and pin number, and
 * defines how the whole list is written to and read from a network buffer, with the payload type
 * that identifies it.
 */
package live.dangerzone.aeromons.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import live.dangerzone.aeromons.Aeromons;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.saveddata.maps.MapId;

/**
 * Server→client: waypoints resolved to a map id and position, which the client
 * writes into its local map marker store (ClientWaypointWriter).
 */
public record SyncWaypointsPayload(List<Entry> entries) implements CustomPacketPayload {

    public record Entry(MapId mapId, BlockPos pos, String name, int pin) {
        /**
         * Fields are encoded in this order, so both sides must use the same codec; pin travels as
         * a var-int.
         */
        public static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                MapId.STREAM_CODEC, Entry::mapId,
                BlockPos.STREAM_CODEC, Entry::pos,
                ByteBufCodecs.STRING_UTF8, Entry::name,
                ByteBufCodecs.VAR_INT, Entry::pin,
                Entry::new);
    }

    public static final Type<SyncWaypointsPayload> TYPE = new Type<>(Aeromons.res("sync_waypoints"));

    /**
     * Wraps the entry codec as a list codec, so the entry count is written before the entries.
     */
    public static final StreamCodec<ByteBuf, SyncWaypointsPayload> STREAM_CODEC = StreamCodec.composite(
            Entry.STREAM_CODEC.apply(ByteBufCodecs.<ByteBuf, Entry>list()), SyncWaypointsPayload::entries,
            SyncWaypointsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returns the shared TYPE constant, whose id is how the payload is matched to its handler.
        return TYPE;
    }
}
