package live.dangerzone.aeromons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.blay09.mods.waystones.api.Waystone;
import net.blay09.mods.waystones.api.WaystonesAPI;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;

import pepjebs.mapatlases.item.MapAtlasItem;
import pepjebs.mapatlases.map_collection.MapCollection;
import pepjebs.mapatlases.utils.MapAtlasesAccessUtils;
import pepjebs.mapatlases.utils.MapDataHolder;
import pepjebs.mapatlases.utils.MapType;
import pepjebs.mapatlases.utils.Slice;

/**
 * Resolves the player's activated waystones onto map pieces in the player's atlas.
 *
 * All waystone subcommands start from the same question: which of the activated waystones
 * does this player have a map piece for?
 *
 * Waystones without a covering map are reported back to the caller so the command can say
 * why it marked fewer waypoints than expected.
 */
public final class WaystoneWaypoints {

    private WaystoneWaypoints() {}

    /** A waystone paired with the map piece that covers it. */
    public record Target(MapId mapId, BlockPos pos, String name) {}

    /** @param uncovered waystones that had no map piece yet (explore that area first). */
    public record Result(List<Target> targets, List<String> uncovered, boolean hasAtlas) {
        /**
         * Looks only at targets, so a result can be empty while uncovered still lists waystones.
         */
        public boolean isEmpty() { return targets.isEmpty(); }
    }

    public static Result resolve(ServerPlayer player) {
        ItemStack atlas = MapAtlasesAccessUtils.getAtlasFromPlayerByConfig(player);
        if (atlas.isEmpty()) {
            // No atlas yields empty lists with hasAtlas false; callers check hasAtlas before
            // reading the lists.
            return new Result(List.of(), List.of(), false);
        }

        Level level = player.level();
        MapCollection maps = MapAtlasItem.getMaps(atlas, level);
        Collection<Waystone> activated = WaystonesAPI.getActivatedWaystones(player);

        List<Target> targets = new ArrayList<>();
        List<String> uncovered = new ArrayList<>();
        for (Waystone waystone : activated) {
            // Invalid waystones are dropped entirely and don't appear in uncovered either.
            if (!waystone.isValid()) continue;
            BlockPos pos = waystone.getPos();
            // The display name is flattened to a plain string for chat output and marker labels.
            String name = waystone.getEffectiveName().getString();

            // Uses the waystone's own dimension, so waystones in other dimensions look up maps of
            // that dimension.
            Slice slice = Slice.of(MapType.VANILLA, null, waystone.getDimension());
            MapDataHolder holder = maps.select(pos.getX(), pos.getZ(), slice);
            // Uncovered waystones are recorded by name only, which is all the command reports.
            if (holder == null) {
                uncovered.add(name);
                continue;
            }
            targets.add(new Target(holder.id, pos, name));
        }
        return new Result(targets, uncovered, true);
    }
}
