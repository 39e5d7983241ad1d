// Stand-in for Map Atlases' MapAtlasesAccessUtils: finds the atlas a player carries.
package pepjebs.mapatlases.utils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import pepjebs.mapatlases.item.MapAtlasItem;

public final class MapAtlasesAccessUtils {

    private MapAtlasesAccessUtils() {}

    /** The first atlas among the carried items, or ItemStack.EMPTY. */
    public static ItemStack getAtlasFromPlayerByConfig(ServerPlayer player) {
        return player.getInventory().stream()
                .filter(stack -> stack.item().equals(MapAtlasItem.ID))
                .findFirst().orElse(ItemStack.EMPTY);
    }
}
