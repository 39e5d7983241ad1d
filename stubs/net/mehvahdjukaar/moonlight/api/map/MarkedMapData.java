// Stand-in for what Moonlight makes of every map in the game: a MapItemSavedData with custom markers.
package net.mehvahdjukaar.moonlight.api.map;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.mehvahdjukaar.moonlight.api.map.decoration.MLMapMarker;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MarkedMapData extends MapItemSavedData implements ExpandedMapData {

    private final Map<String, MLMapMarker<?>> customMarkers = new LinkedHashMap<>();
    private int nextKey;

    public MarkedMapData(int centerX, int centerZ, byte scale, ResourceKey<Level> dimension) {
        super(centerX, centerZ, scale, dimension);
    }

    @Override
    public Map<String, MLMapMarker<?>> ml$getCustomMarkers() {
        return Collections.unmodifiableMap(customMarkers);
    }

    @Override
    public String ml$addCustomMarker(MLMapMarker<?> marker) {
        String key = marker.type() + "#" + nextKey++;
        customMarkers.put(key, marker);
        return key;
    }

    @Override
    public void ml$removeCustomMarker(String key) {
        customMarkers.remove(key);
    }
}
