/*
 * Builds one fixed world and feeds it input lines through run: a server level and a client level
 * under the same overworld key, plus a single player. The constructor must finish before any line
 * runs. It marks the side as client, points the client singleton at clientLevel and posts the
 * payload and command registration events, so the mod's commands end up in dispatcher. Setup lines
 * write maps and markers into both levels alike. Slash lines reach the mod only through
 * dispatcher, with player as source at the permission level current at that moment.
 */
package live.dangerzone.aeromons.example;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import live.dangerzone.aeromons.Aeromons;

import net.blay09.mods.waystones.api.Waystone;
import net.blay09.mods.waystones.api.WaystonesAPI;
import net.mehvahdjukaar.moonlight.api.map.MarkedMapData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import pepjebs.mapatlases.config.MapAtlasesConfig;
import pepjebs.mapatlases.integration.moonlight.MoonlightCompat;
import pepjebs.mapatlases.item.MapAtlasItem;

/**
 * Plays the host's part in a single-player game, the physical client with its integrated server:
 * loads the mod as NeoForge does for {@code @Mod}, then runs the lines of standard input, which set
 * the world up or are commands the player types (see README). Replies and client chat are printed.
 */
public final class SinglePlayerHost {

    /**
     * Key of both levels, and the dimension that map and waystone lines fall back to when they
     * name none.
     */
    private static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.parse("minecraft:overworld"));

    /**
     * The two levels share a key but each holds its own map data, so a command's writes show on
     * one side only; the map and marker lines fill both.
     */
    public final Level serverLevel = new Level(OVERWORLD);
    public final ClientLevel clientLevel = new ClientLevel(OVERWORLD);
    public final ServerPlayer player = new ServerPlayer(serverLevel);
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /**
     * Starts at 0 and only an op line raises it; each command source is built with the value at
     * that moment, so op affects later commands only.
     */
    private int permissionLevel;

    public SinglePlayerHost() {
        // Set before the mod is constructed, so a side check made while it loads sees a client.
        FMLEnvironment.dist = Dist.CLIENT;
        Minecraft.getInstance().level = clientLevel;
        IEventBus modBus = BusBuilder.builder().build();
        new Aeromons(modBus);
        // Posted after the constructor, which received modBus, so listeners it registered there
        // get the event.
        modBus.post(new RegisterPayloadHandlersEvent());
        // Commands go on the game bus; the event carries dispatcher, so what the mod registers
        // there is exactly what run dispatches.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static void main(String[] args) throws IOException {
        SinglePlayerHost host = new SinglePlayerHost();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Runs until end of input; any exception other than a command syntax error leaves run and
        // ends main.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            host.run(line);
        }
    }

    /** Runs one input line. */
    public void run(String line) {
        line = line.strip();
        // Stripping first lets indented comments and blank lines be skipped too.
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            System.out.println("> " + line);
            try {
                // The leading slash is dropped before dispatching; a syntax error is printed, not
                // thrown, so later lines still run.
                dispatcher.execute(line.substring(1), new CommandSourceStack(player, permissionLevel));
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
            return;
        }
        // Runs of spaces count as one separator, so "map  1 0 0 0" gives the same five words; a
        // missing word throws ArrayIndexOutOfBoundsException.
        String[] words = line.split(" +");
        switch (words[0]) {
            case "map" -> {
                // map id centerX centerZ scale [dimension]: "map 2 0 0 0 minecraft:the_nether"
                // makes map 2 centred on 0,0 at scale 0 in the nether, as a separate object in
                // each level.
                MapId id = new MapId(number(words[1]));
                for (Level level : List.of(serverLevel, clientLevel)) {
                    level.setMapData(id, new MarkedMapData(number(words[2]), number(words[3]),
                            (byte) number(words[4]), dimension(words, 5)));
                }
            }
            case "atlas" -> player.getInventory().add(new ItemStack(MapAtlasItem.ID,
                    Arrays.stream(words, 1, words.length).map(id -> new MapId(number(id))).toList()));
            // waystone name x y z [dimension]: the waystone is always valid and is added after any
            // the player already activated.
            case "waystone" -> WaystonesAPI.activateWaystone(player, new Waystone(words[1], position(words, 2),
                    dimension(words, 5), true));
            case "marker" -> {
                MapId id = new MapId(number(words[1]));
                // marker id x z places a pin at height 0, using the pin id configured when the
                // line runs.
                BlockPos pos = new BlockPos(number(words[2]), 0, number(words[3]));
                for (Level level : List.of(serverLevel, clientLevel)) {
                    MoonlightCompat.addDecoration(level, level.getMapData(id), pos,
                            ResourceLocation.parse(MapAtlasesConfig.pinMarkerId.get()), null);
                }
            }
            case "player" -> player.setPos(position(words, 1));
            // No line lowers the level again.
            case "op" -> permissionLevel = Commands.LEVEL_GAMEMASTERS;
            default -> System.out.println("Unknown line: " + line);
        }
    }

    /**
     * A non-number throws NumberFormatException out of run.
     */
    private static int number(String word) {
        return Integer.parseInt(word);
    }

    private static BlockPos position(String[] words, int from) {
        return new BlockPos(number(words[from]), number(words[from + 1]), number(words[from + 2]));
    }

    /** The dimension named at words[at], or the overworld. */
    private static ResourceKey<Level> dimension(String[] words, int at) {
        // For map and waystone lines index 5 is the optional sixth word, so "waystone Home 10 64
        // 20" has five words and lands in the overworld.
        return words.length > at ? new ResourceKey<>(ResourceLocation.parse(words[at])) : OVERWORLD;
    }
}
