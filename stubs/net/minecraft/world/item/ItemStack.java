// Stand-in for Minecraft's ItemStack: an item id, and for an atlas the ids of the maps it holds.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.world.level.saveddata.maps.MapId;

public record ItemStack(String item, List<MapId> maps) {

    public static final ItemStack EMPTY = new ItemStack("minecraft:air", List.of());

    public boolean isEmpty() { return item.equals(EMPTY.item); }
}
