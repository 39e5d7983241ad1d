// Stand-in for Minecraft's Level: a world in one dimension, with the world's maps by id.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class Level {

    private final ResourceKey<Level> dimension;
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public MapItemSavedData getMapData(MapId id) { return maps.get(id); }

    public void setMapData(MapId id, MapItemSavedData data) { maps.put(id, data); }
}
