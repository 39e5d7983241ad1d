// Stand-in for Map Atlases' MapDataHolder: a map's id with its data as one level holds it.
package pepjebs.mapatlases.utils;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapDataHolder {

    public final MapId id;
    public final MapItemSavedData data;

    public MapDataHolder(MapId id, MapItemSavedData data) {
        this.id = id;
        this.data = data;
    }

    /** The map with that id in that level, or null when the level has none. */
    public static MapDataHolder find(MapId id, MapType type, Level level) {
        MapItemSavedData data = level.getMapData(id);
        return data == null ? null : new MapDataHolder(id, data);
    }
}
