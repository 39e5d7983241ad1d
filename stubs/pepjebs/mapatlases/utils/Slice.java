// Stand-in for Map Atlases' Slice: the maps of one type, height and dimension.
package pepjebs.mapatlases.utils;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record Slice(MapType type, Integer height, ResourceKey<Level> dimension) {

    public static Slice of(MapType type, Integer height, ResourceKey<Level> dimension) {
        return new Slice(type, height, dimension);
    }
}
