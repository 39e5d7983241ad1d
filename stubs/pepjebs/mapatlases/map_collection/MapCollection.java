// Stand-in for Map Atlases' MapCollection: an atlas's maps, and which of them covers a column.
package pepjebs.mapatlases.map_collection;

import java.util.List;

import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import pepjebs.mapatlases.utils.MapDataHolder;
import pepjebs.mapatlases.utils.Slice;

public class MapCollection {

    private final List<MapDataHolder> maps;

    public MapCollection(List<MapDataHolder> maps) {
        this.maps = maps;
    }

    /** The first map of the slice's dimension (all are vanilla) whose area holds (x, z), or null. */
    public MapDataHolder select(int x, int z, Slice slice) {
        for (MapDataHolder holder : maps) {
            MapItemSavedData data = holder.data;
            int half = 64 << data.scale;
            if (data.dimension.equals(slice.dimension())
                    && x >= data.centerX - half && x < data.centerX + half
                    && z >= data.centerZ - half && z < data.centerZ + half) {
                return holder;
            }
        }
        return null;
    }
}
