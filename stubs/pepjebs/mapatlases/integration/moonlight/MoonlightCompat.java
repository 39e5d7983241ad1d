// Stand-in for Map Atlases' Moonlight integration: writes custom markers onto a map.
package pepjebs.mapatlases.integration.moonlight;

import net.mehvahdjukaar.moonlight.api.map.ExpandedMapData;
import net.mehvahdjukaar.moonlight.api.map.decoration.MLMapMarker;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class MoonlightCompat {

    private MoonlightCompat() {}

    public static void addDecoration(Level level, MapItemSavedData data, BlockPos pos, ResourceLocation type,
                                     Component name) {
        ((ExpandedMapData) data).ml$addCustomMarker(new MLMapMarker<>(type, pos, name));
    }
}
