// Stand-in for Waystones' WaystonesAPI: the waystones each player has activated.
package net.blay09.mods.waystones.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class WaystonesAPI {

    private static final Map<ServerPlayer, List<Waystone>> ACTIVATED = new WeakHashMap<>();

    private WaystonesAPI() {}

    public static void activateWaystone(ServerPlayer player, Waystone waystone) {
        ACTIVATED.computeIfAbsent(player, p -> new ArrayList<>()).add(waystone);
    }

    /** In the order the player activated them. */
    public static Collection<Waystone> getActivatedWaystones(ServerPlayer player) {
        return List.copyOf(ACTIVATED.getOrDefault(player, List.of()));
    }
}
