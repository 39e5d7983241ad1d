/*
 * Builds the Brigadier tree for /aeromons waypoint, registers /aw as a redirect to it, and
 * implements each leaf. The waystone leaves and dedupe start from resolveOrExplain, which wraps
 * WaystoneWaypoints.resolve and answers with a failure when no atlas is found. From there, list
 * only reports, shared writes Moonlight markers into server map data, and personal sends
 * SyncWaypointsPayload entries to the player's client. dedupe strips same-column markers from
 * server maps and then sends the map ids it visited in a DedupeWaypointsPayload. add skips the
 * waystone lookup and sends one pin for a single column. Each executor returns 0 on failure,
 * otherwise a count of what it handled.
 */
package live.dangerzone.aeromons;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import live.dangerzone.aeromons.net.DedupeWaypointsPayload;
import live.dangerzone.aeromons.net.SyncWaypointsPayload;

import net.mehvahdjukaar.moonlight.api.map.ExpandedMapData;
import net.mehvahdjukaar.moonlight.api.map.decoration.MLMapMarker;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.ColumnPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.neoforged.neoforge.network.PacketDistributor;

import pepjebs.mapatlases.config.MapAtlasesConfig;
import pepjebs.mapatlases.integration.moonlight.MoonlightCompat;
import pepjebs.mapatlases.item.MapAtlasItem;
import pepjebs.mapatlases.utils.MapAtlasesAccessUtils;
import pepjebs.mapatlases.utils.MapDataHolder;
import pepjebs.mapatlases.utils.MapType;
import pepjebs.mapatlases.utils.Slice;

/**
 * {@code /aeromons waypoint} (alias {@code /aw}):
 *
 * <pre>
 *  waystones                  send the activated waystones to the client as private pins
 *  waystones shared           write them as markers onto the atlas' maps (op only)
 *  waystones list             show what would be marked, without writing anything
 *  add [pin] ["name"] [X Z]   send a single private pin; position defaults to the player's
 *  dedupe                     remove duplicate markers from the maps and the client's store
 * </pre>
 *
 * <p>Maps are always looked up as vanilla maps of the relevant dimension, via
 * {@code Slice.of(VANILLA, null, dimension)}.
 */
public final class AeromonsCommand {

    private AeromonsCommand() {}

    // Pin colour ids; a pin is addressed by its index in this array.
    private static final String[] PINS = {
            "pin_apple", "pin_aqua", "pin_blue", "pin_green",
            "pin_orange", "pin_purple", "pin_red", "pin_yellow"
    };

    /**
     * Linear search of PINS; an unknown id falls back to index 0 (pin_apple) instead of failing,
     * so pinIndex("pin_red") is 6 but pinIndex("red") is 0.
     */
    private static int pinIndex(String id) {
        for (int i = 0; i < PINS.length; i++) {
            if (PINS[i].equals(id)) return i;
        }
        return 0;
    }

    /** Default pin colour for /add. */
    private static final int DEFAULT_PIN_ADD = pinIndex("pin_apple");
    /** Default pin colour for personal waystone waypoints. */
    private static final int DEFAULT_PIN_WAYSTONE = pinIndex("pin_red");

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> waypoint = Commands.literal("waypoint")
                .then(waystones())
                .then(add())
                .then(Commands.literal("dedupe").executes(ctx -> dedupe(ctx.getSource())));
        // The waypoint node is read from the registered root, so the root must be registered
        // before the alias that redirects to it.
        LiteralCommandNode<CommandSourceStack> root =
                dispatcher.register(Commands.literal("aeromons").then(waypoint));
        // The alias redirects to the same subtree, so /aw always matches /aeromons waypoint.
        CommandNode<CommandSourceStack> waypointNode = root.getChild("waypoint");
        dispatcher.register(Commands.literal("aw").redirect(waypointNode));
    }


    /**
     * The bare literal runs personal; the requires check on shared also makes that branch
     * unusable, and so unsuggested, for non-operators.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> waystones() {
        return Commands.literal("waystones")
                .executes(ctx -> personal(ctx.getSource()))
                .then(Commands.literal("shared")
                        // Shared markers live on the maps and are seen by anyone holding a copy,
                        // so only operators may write them.
                        .requires(src -> src.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> shared(ctx.getSource())))
                .then(Commands.literal("list").executes(ctx -> list(ctx.getSource())));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> add() {
        // Accepts add, add X Z, add "name" and add "name" X Z with the default pin, then repeats
        // those four forms under each pin literal, so the pin must come before the name and
        // position.
        LiteralArgumentBuilder<CommandSourceStack> add = Commands.literal("add")
                .executes(ctx -> add(ctx.getSource(), DEFAULT_PIN_ADD, null, null))
                .then(Commands.argument("pos", ColumnPosArgument.columnPos())
                        .executes(ctx -> add(ctx.getSource(), DEFAULT_PIN_ADD, null, pos(ctx))));

        add.then(Commands.argument("name", StringArgumentType.string())
                .executes(ctx -> add(ctx.getSource(), DEFAULT_PIN_ADD, name(ctx), null))
                .then(Commands.argument("pos", ColumnPosArgument.columnPos())
                        .executes(ctx -> add(ctx.getSource(), DEFAULT_PIN_ADD, name(ctx), pos(ctx)))));

        for (int i = 0; i < PINS.length; i++) {
            // The loop counter changes, so it is copied into an effectively final local that each
            // lambda can capture.
            final int pin = i;
            add.then(Commands.literal(PINS[i])
                    .executes(ctx -> add(ctx.getSource(), pin, null, null))
                    .then(Commands.argument("pos", ColumnPosArgument.columnPos())
                            .executes(ctx -> add(ctx.getSource(), pin, null, pos(ctx))))
                    .then(Commands.argument("name", StringArgumentType.string())
                            .executes(ctx -> add(ctx.getSource(), pin, name(ctx), null))
                            .then(Commands.argument("pos", ColumnPosArgument.columnPos())
                                    .executes(ctx -> add(ctx.getSource(), pin, name(ctx), pos(ctx))))));
        }
        return add;
    }

    private static String name(CommandContext<CommandSourceStack> ctx) {
        return StringArgumentType.getString(ctx, "name");
    }

    private static ColumnPos pos(CommandContext<CommandSourceStack> ctx) {
        return ColumnPosArgument.getColumnPos(ctx, "pos");
    }

    /**
     * Sends one private pin by resolving the atlas, picking the column and finding the atlas map
     * that covers it, then pushing a single entry to the client; nothing is written on the server,
     * and success returns 1.
     */
    private static int add(CommandSourceStack source, int pin, @Nullable String label,
                           @Nullable ColumnPos where) throws CommandSyntaxException {
        // Throws for sources that are not players, which Brigadier reports as a command error
        // instead of running the rest.
        ServerPlayer player = source.getPlayerOrException();
        Level level = player.level();
        ItemStack atlas = MapAtlasesAccessUtils.getAtlasFromPlayerByConfig(player);
        if (atlas.isEmpty()) {
            source.sendFailure(Component.literal("No atlas found. Hold one, or put it in a curio slot."));
            return 0;
        }

        int x = where != null ? where.x() : player.blockPosition().getX();
        int z = where != null ? where.z() : player.blockPosition().getZ();
        // Y always comes from the player's current height, even when X and Z are given: standing
        // at 5, 70, 9, /aw add 100 200 stores 100, 70, 200.
        BlockPos pos = new BlockPos(x, player.blockPosition().getY(), z);

        // The slice uses the dimension the player stands in, so a pin can only land on a map of
        // that dimension.
        Slice slice = Slice.of(MapType.VANILLA, null, level.dimension());
        MapDataHolder holder = MapAtlasItem.getMaps(atlas, level).select(x, z, slice);
        if (holder == null) {
            source.sendFailure(Component.literal("The atlas holds no map covering " + x + ", " + z
                    + " — explore it first."));
            return 0;
        }

        PacketDistributor.sendToPlayer(player, new SyncWaypointsPayload(List.of(
                new SyncWaypointsPayload.Entry(holder.id, pos, label == null ? "" : label, pin))));
        // Passing false keeps the message from being broadcast to other operators.
        source.sendSuccess(() -> Component.literal("Sent "
                        + (label == null ? "an unnamed pin" : "\"" + label + "\"")
                        + " at " + x + ", " + z + " to your client to store privately.")
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Returns null after sending the failure, so every caller must check for null and return 0; a
     * result without an atlas never reaches the caller.
     */
    private static WaystoneWaypoints.Result resolveOrExplain(CommandSourceStack source)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        WaystoneWaypoints.Result result = WaystoneWaypoints.resolve(player);
        if (!result.hasAtlas()) {
            source.sendFailure(
                    Component.literal("No atlas found. Hold one, or put it in a curio slot."));
            return null;
        }
        return result;
    }

    // -- waystones ---------------------------------------------------------------------------

    private static void reportUncovered(CommandSourceStack source, WaystoneWaypoints.Result result) {
        // No message at all when every waystone was covered.
        if (result.uncovered().isEmpty()) return;
        // Two skipped waystones A and B give "Skipped 2 (atlas has no map covering them): A, B".
        source.sendSuccess(() -> Component.literal("Skipped " + result.uncovered().size()
                        + " (atlas has no map covering them): " + String.join(", ", result.uncovered()))
                .withStyle(ChatFormatting.YELLOW), false);
    }

    /** Diagnostic: what would be marked, without writing anything. */
    private static int list(CommandSourceStack source) throws CommandSyntaxException {
        WaystoneWaypoints.Result result = resolveOrExplain(source);
        if (result == null) return 0;
        source.sendSuccess(() -> Component.literal(
                        "Would mark " + result.targets().size() + " waystone(s):")
                .withStyle(ChatFormatting.GRAY), false);
        for (WaystoneWaypoints.Target t : result.targets()) {
            source.sendSuccess(() -> Component.literal(
                    "  " + t.name() + "  " + t.pos().getX() + ", " + t.pos().getZ())
                    .withStyle(ChatFormatting.GRAY), false);
        }
        reportUncovered(source, result);
        // The command result is the number of waystones that would be marked, 0 when none are
        // covered.
        return result.targets().size();
    }

    /** Writes the waystones as real map markers onto the atlas' map pieces. */
    private static int shared(CommandSourceStack source) throws CommandSyntaxException {
        WaystoneWaypoints.Result result = resolveOrExplain(source);
        if (result == null) return 0;

        // The marker type comes from the Map Atlases pin setting; an empty value disables shared
        // pins outright, before any map is touched.
        String configured = MapAtlasesConfig.pinMarkerId.get();
        if (configured.isEmpty()) {
            source.sendFailure(Component.literal(
                    "pin_marked_id is empty in map_atlases config; pins are disabled."));
            return 0;
        }
        ResourceLocation pinId = ResourceLocation.parse(configured);

        ServerPlayer player = source.getPlayerOrException();
        Level level = player.level();
        int added = 0;
        int already = 0;
        for (WaystoneWaypoints.Target t : result.targets()) {
            // Targets carry only the map id, so the map data is looked up again; a map that can no
            // longer be found is skipped without being counted.
            MapDataHolder holder = MapDataHolder.find(t.mapId(), MapType.VANILLA, level);
            if (holder == null) continue;
            // Any Moonlight marker on the same column counts as present, whatever its type, name
            // or height, so reruns do not stack markers.
            if (hasMarkerAt(holder.data, t.pos().getX(), t.pos().getZ())) {
                already++;
                continue;
            }
            MoonlightCompat.addDecoration(level, holder.data, t.pos(), pinId,
                    Component.literal(t.name()));
            // Marking the data dirty makes the server save the new marker with the map.
            holder.data.setDirty();
            added++;
        }
        // Counters are copied into effectively final locals for the message lambdas; the result
        // counts only newly added markers.
        int addedCount = added;
        int alreadyCount = already;
        source.sendSuccess(() -> Component.literal("Marked " + addedCount + " waystone(s) on the atlas' maps"
                        + (alreadyCount > 0 ? ", " + alreadyCount + " already present" : "") + ".")
                .withStyle(ChatFormatting.GREEN), false);
        source.sendSuccess(() -> Component.literal(
                        "These live on the maps themselves, so anyone holding a COPY of those maps sees them.")
                .withStyle(ChatFormatting.GRAY), false);
        reportUncovered(source, result);
        return added;
    }

    /** Default: sends the waystones to the client as private pins. */
    private static int personal(CommandSourceStack source) throws CommandSyntaxException {
        WaystoneWaypoints.Result result = resolveOrExplain(source);
        if (result == null) return 0;

        ServerPlayer player = source.getPlayerOrException();
        List<SyncWaypointsPayload.Entry> entries = new ArrayList<>();
        // Every waystone pin gets the same pin_red colour, and the payload is sent even when the
        // list is empty.
        for (WaystoneWaypoints.Target t : result.targets()) {
            entries.add(new SyncWaypointsPayload.Entry(
                    t.mapId(), t.pos(), t.name(), DEFAULT_PIN_WAYSTONE));
        }
        PacketDistributor.sendToPlayer(player, new SyncWaypointsPayload(entries));

        source.sendSuccess(() -> Component.literal("Sent " + entries.size()
                        + " waypoint(s) to your client to store privately.")
                .withStyle(ChatFormatting.GREEN), false);
        reportUncovered(source, result);
        return entries.size();
    }

    // -- dedupe --------------------------------------------------------------------------------

    /**
     * Removes duplicate markers from the maps that cover the player's waystones, then tells the
     * client to clean its own stored pins for those maps.
     *
     * <p>A marker counts as a duplicate when an earlier marker on the same map has the same X/Z.
     * Only Moonlight-expanded map data is inspected.
     */
    private static int dedupe(CommandSourceStack source) throws CommandSyntaxException {
        WaystoneWaypoints.Result result = resolveOrExplain(source);
        if (result == null) return 0;

        ServerPlayer player = source.getPlayerOrException();
        Level level = player.level();

        // ids keeps each map id once, in first-seen order, so a map covering several waystones is
        // cleaned only once and appears once in the client payload.
        List<MapId> ids = new ArrayList<>();
        int removed = 0;
        for (WaystoneWaypoints.Target t : result.targets()) {
            if (ids.contains(t.mapId())) continue;
            // The id is recorded before the lookup, so the client is also told to clean maps that
            // the server could not find or that lack Moonlight data.
            ids.add(t.mapId());
            MapDataHolder holder = MapDataHolder.find(t.mapId(), MapType.VANILLA, level);
            if (holder != null && holder.data instanceof ExpandedMapData d) {
                // collect the keys first and remove them only after iterating
                Set<Long> seen = new HashSet<>();
                List<String> drop = new ArrayList<>();
                for (var e : d.ml$getCustomMarkers().entrySet()) {
                    BlockPos p = e.getValue().getPos();
                    // Packs X into the high 32 bits and Z into the low 32, ignoring Y; masking Z
                    // stops its sign extension from overwriting X. For X=1, Z=-1 the key is
                    // 0x1FFFFFFFF.
                    long key = ((long) p.getX() << 32) ^ (p.getZ() & 0xffffffffL);
                    // The first marker met at a column is kept; later ones, in the map's iteration
                    // order, are queued for removal.
                    if (!seen.add(key)) drop.add(e.getKey());
                }
                for (String k : drop) {
                    d.ml$removeCustomMarker(k);
                    removed++;
                }
                // Saved only when something was removed.
                if (!drop.isEmpty()) holder.data.setDirty();
            }
        }

        // The removed count below covers server markers only; the client's cleanup is not reported
        // back.
        PacketDistributor.sendToPlayer(player, new DedupeWaypointsPayload(ids));

        int removedCount = removed;
        source.sendSuccess(() -> Component.literal("Removed " + removedCount
                        + " duplicate marker(s) from the atlas' maps; your client is cleaning its own store.")
                .withStyle(ChatFormatting.GREEN), false);
        return removed;
    }

    /**
     * Scans every Moonlight marker on the map and matches on X and Z only; map data without
     * Moonlight's extension answers false, so shared treats such maps as having no marker.
     */
    private static boolean hasMarkerAt(MapItemSavedData data, int x, int z) {
        if (data instanceof ExpandedMapData d) {
            for (MLMapMarker<?> m : d.ml$getCustomMarkers().values()) {
                BlockPos p = m.getPos();
                if (p.getX() == x && p.getZ() == z) return true;
            }
            return false;
        }
        // Only Moonlight markers are checked.
        return false;
    }
}
