// Stand-in for Map Atlases' MapAtlasItem: the atlas item and the maps it holds.
package pepjebs.mapatlases.item;

import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import pepjebs.mapatlases.map_collection.MapCollection;
import pepjebs.mapatlases.utils.MapDataHolder;
import pepjebs.mapatlases.utils.MapType;

public final class MapAtlasItem {

    public static final String ID = "map_atlases:atlas";

    private MapAtlasItem() {}

    /** The atlas's maps as that level holds them; ids the level doesn't know are left out. */
    public static MapCollection getMaps(ItemStack atlas, Level level) {
        List<MapDataHolder> maps = atlas.maps().stream()
                .map(id -> MapDataHolder.find(id, MapType.VANILLA, level))
                .filter(Objects::nonNull).toList();
        return new MapCollection(maps);
    }
}
