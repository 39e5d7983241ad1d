// Stand-in for Moonlight's ExpandedMapData: the custom markers that Moonlight adds to every map.
package net.mehvahdjukaar.moonlight.api.map;

import java.util.Map;

import net.mehvahdjukaar.moonlight.api.map.decoration.MLMapMarker;

public interface ExpandedMapData {

    /** The markers by key, in the order they were added. */
    Map<String, MLMapMarker<?>> ml$getCustomMarkers();

    /** Adds the marker under a key of its own and returns that key. */
    String ml$addCustomMarker(MLMapMarker<?> marker);

    void ml$removeCustomMarker(String key);
}
