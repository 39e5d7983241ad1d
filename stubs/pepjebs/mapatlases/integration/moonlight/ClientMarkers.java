// Stand-in for Map Atlases' client markers: the client's private pins, kept per world.
package pepjebs.mapatlases.integration.moonlight;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.mehvahdjukaar.moonlight.api.map.ExpandedMapData;
import net.mehvahdjukaar.moonlight.api.map.decoration.MLMapMarker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import pepjebs.mapatlases.utils.MapDataHolder;

public final class ClientMarkers {

    /** The pin marker types, by pin number. */
    private static final String[] PINS = {
            "pin_apple", "pin_aqua", "pin_blue", "pin_green", "pin_orange", "pin_purple", "pin_red", "pin_yellow"};

    private static final Map<ClientLevel, Map<MapId, Map<String, MLMapMarker<?>>>> STORE = new WeakHashMap<>();

    private ClientMarkers() {}

    private static Map<String, MLMapMarker<?>> pins(MapId id) {
        return STORE.computeIfAbsent(Minecraft.getInstance().level, level -> new HashMap<>())
                .computeIfAbsent(id, map -> new LinkedHashMap<>());
    }

    /** Puts the pin on the client's copy of the map and into the store, under one key. */
    public static void placePin(MapDataHolder holder, ColumnPos column, String name, int pin) {
        MLMapMarker<?> marker = new MLMapMarker<>(ResourceLocation.fromNamespaceAndPath("map_atlases", PINS[pin]),
                new BlockPos(column.x(), 0, column.z()), Component.literal(name));
        pins(holder.id).put(((ExpandedMapData) holder.data).ml$addCustomMarker(marker), marker);
    }

    public static Collection<MLMapMarker<?>> getAll(MapId id, MapItemSavedData data) {
        return pins(id).values();
    }

    public static void removeClientDeco(MapId id, String key) {
        pins(id).remove(key);
    }
}
