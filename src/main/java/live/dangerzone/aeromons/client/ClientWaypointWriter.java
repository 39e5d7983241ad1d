package live.dangerzone.aeromons.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import live.dangerzone.aeromons.net.DedupeWaypointsPayload;
import live.dangerzone.aeromons.net.SyncWaypointsPayload;

import net.mehvahdjukaar.moonlight.api.map.ExpandedMapData;
import net.mehvahdjukaar.moonlight.api.map.decoration.MLMapMarker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.world.level.saveddata.maps.MapId;

import pepjebs.mapatlases.integration.moonlight.ClientMarkers;
import pepjebs.mapatlases.utils.MapDataHolder;
import pepjebs.mapatlases.utils.MapType;

/**
 * Client half of the waypoint sync. Writes received waypoints into the local
 * map marker store and removes co-located duplicates on request.
 */
public final class ClientWaypointWriter {

    private ClientWaypointWriter() {}

    /** Writes received waypoints as pins on maps known locally; maps not found are skipped. */
    public static void accept(SyncWaypointsPayload payload) {
        // Runs on the client when the payload arrives. A null level means no world is loaded, so
        // nothing is written and no chat message is shown.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        int placed = 0, skipped = 0;
        for (SyncWaypointsPayload.Entry e : payload.entries()) {
            MapDataHolder holder = MapDataHolder.find(e.mapId(), MapType.VANILLA, level);
            // Maps this client doesn't hold are passed over silently and counted neither as placed
            // nor as skipped.
            if (holder == null) continue;
            // Only x and z are compared, so a waypoint at another height over an existing marker
            // still counts as already present.
            if (hasMarkerAt(holder, e.pos())) { skipped++; continue; }
            // ColumnPos keeps only x and z, so the y sent in the entry is dropped here.
            ClientMarkers.placePin(holder, new ColumnPos(e.pos().getX(), e.pos().getZ()), e.name(), e.pin());
            placed++;
        }
        Minecraft.getInstance().gui.getChat().addMessage(Component.literal(
                "[Aeromons] Stored " + placed + " waypoint(s) locally"
                        + (skipped > 0 ? ", skipped " + skipped + " already present" : "")
                        + ". They save when you disconnect cleanly."));
    }

    /** Removes every custom marker that shares its (x, z) with an earlier one on the named maps. */
    public static void dedupe(DedupeWaypointsPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        int removed = 0;
        for (MapId id : payload.mapIds()) {
            MapDataHolder holder = MapDataHolder.find(id, MapType.VANILLA, level);
            // Only maps whose data is ExpandedMapData carry custom markers; all other maps are
            // left unchanged.
            if (holder == null || !(holder.data instanceof ExpandedMapData d)) continue;
            Set<Long> seen = new HashSet<>();
            List<String> drop = new ArrayList<>();
            for (var e : d.ml$getCustomMarkers().entrySet()) {
                BlockPos p = e.getValue().getPos();
                // pack x into the high and z into the low 32 bits
                long key = ((long) p.getX() << 32) ^ (p.getZ() & 0xFFFFFFFFL);
                // Which marker of a pair is kept follows the iteration order of the custom marker
                // map.
                if (!seen.add(key)) drop.add(e.getKey());
            }
            // Removal happens after the scan so the marker map is not changed while its entry set
            // is being iterated.
            for (String k : drop) {
                d.ml$removeCustomMarker(k);
                ClientMarkers.removeClientDeco(holder.id, k);
                removed++;
            }
        }
        Minecraft.getInstance().gui.getChat().addMessage(Component.literal(
                "[Aeromons] Removed " + removed + " duplicate waypoint(s) from your local store."));
    }

    /**
     * True when a marker already sits at the same x and z, either among the
     * map's custom markers or among the client markers.
     */
    private static boolean hasMarkerAt(MapDataHolder holder, BlockPos pos) {
        if (holder.data instanceof ExpandedMapData d) {
            for (MLMapMarker<?> marker : d.ml$getCustomMarkers().values()) {
                BlockPos c = marker.getPos();
                if (c.getX() == pos.getX() && c.getZ() == pos.getZ()) return true;
            }
        }
        // Client markers are checked even when the map data is not ExpandedMapData.
        for (var marker : ClientMarkers.getAll(holder.id, holder.data)) {
            BlockPos p = marker.getPos();
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ()) return true;
        }
        return false;
    }
}
