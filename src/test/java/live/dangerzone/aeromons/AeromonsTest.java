/*
 * Each test gets a fresh host whose printed output goes into a buffer, and a world of map 1 in the
 * overworld, map 2 in the nether, an atlas holding both, and three activated waystones with no map
 * for the end one. Tests drive the mod through run, then read results three ways: the returned
 * text, the custom markers on either level, and the client's own pin store. Static state outlives
 * a test. The pin id config is restored in a finally block, and every new host resets the side to
 * client, which undoes the dedicated-server test.
 */
package live.dangerzone.aeromons;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.List;

import live.dangerzone.aeromons.example.SinglePlayerHost;
import live.dangerzone.aeromons.net.DedupeWaypointsPayload;
import live.dangerzone.aeromons.net.SyncWaypointsPayload;

import net.blay09.mods.waystones.api.Waystone;
import net.blay09.mods.waystones.api.WaystonesAPI;
import net.mehvahdjukaar.moonlight.api.map.ExpandedMapData;
import net.mehvahdjukaar.moonlight.api.map.decoration.MLMapMarker;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pepjebs.mapatlases.config.MapAtlasesConfig;
import pepjebs.mapatlases.integration.moonlight.ClientMarkers;
import pepjebs.mapatlases.utils.MapDataHolder;
import pepjebs.mapatlases.utils.MapType;

/** The mod's jobs, run as a player through the example host. */
class AeromonsTest {

    /**
     * Ids match the first two map lines of world: MAP is the overworld map, NETHER_MAP the nether
     * one.
     */
    private static final MapId MAP = new MapId(1);
    private static final MapId NETHER_MAP = new MapId(2);

    /**
     * Captured when JUnit creates the instance for a test, before world swaps System.out, so
     * restore can put the real stream back.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private SinglePlayerHost host;

    @BeforeEach
    void world() {
        // Autoflush makes each println land in the buffer at once.
        System.setOut(new PrintStream(out, true));
        host = new SinglePlayerHost();
        // End lies in the_end, where the atlas has no map, which is why waystone commands report
        // it as skipped.
        run("map 1 0 0 0", "map 2 0 0 0 minecraft:the_nether", "atlas 1 2", "waystone Home 10 64 20",
                "waystone Fort 5 70 5 minecraft:the_nether", "waystone End 0 64 0 minecraft:the_end");
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    /** What the lines print, after the echo of the first command. */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) host.run(line);
        String printed = out.toString();
        // Only the first echo goes: run("marker 1 10 20", "/aw waystones") prints "> /aw
        // waystones" first, since setup lines print nothing, and the rest is returned; later
        // commands' echoes stay.
        return printed.startsWith("> ") ? printed.substring(printed.indexOf('\n') + 1) : printed;
    }

    private static List<String> describe(Collection<MLMapMarker<?>> markers) {
        // Formats a marker as type path, name and x,z with height dropped, so an unnamed pin at
        // 10,20 reads "pin  10,20" with two spaces.
        return markers.stream().map(m -> m.type().path() + " " + (m.name() == null ? "" : m.name().getString())
                + " " + m.getPos().getX() + "," + m.getPos().getZ()).toList();
    }

    private static List<String> markers(Level level, MapId id) {
        // The maps are MarkedMapData, so the cast holds; values come in the order they were added.
        return describe(((ExpandedMapData) level.getMapData(id)).ml$getCustomMarkers().values());
    }

    private List<String> pins(MapId id) {
        // Reads the client's own pin store, as opposed to markers written on the map data.
        return describe(ClientMarkers.getAll(id, host.clientLevel.getMapData(id)));
    }

    // 1: the mod loads

    @Test
    void bothPayloadsAreRegisteredUnderVersionOne() {
        assertEquals("1", PayloadRegistrar.registration(SyncWaypointsPayload.TYPE).version());
        assertEquals("1", PayloadRegistrar.registration(DedupeWaypointsPayload.TYPE).version());
    }

    @Test
    void payloadsComeBackEqualFromTheirCodecs() {
        // Covers negative coordinates, a non-ASCII name, an empty list and an id above 65535.
        roundTrip(SyncWaypointsPayload.STREAM_CODEC, new SyncWaypointsPayload(List.of(
                new SyncWaypointsPayload.Entry(new MapId(300), new BlockPos(-1, -64, 2), "Höhle", -1))));
        roundTrip(SyncWaypointsPayload.STREAM_CODEC, new SyncWaypointsPayload(List.of()));
        roundTrip(DedupeWaypointsPayload.STREAM_CODEC, new DedupeWaypointsPayload(List.of(MAP, new MapId(70000))));
        roundTrip(DedupeWaypointsPayload.STREAM_CODEC, new DedupeWaypointsPayload(List.of()));
    }

    private static <T> void roundTrip(StreamCodec<ByteBuf, T> codec, T value) {
        ByteBuf buffer = Unpooled.buffer();
        codec.encode(buffer, value);
        // Decoding must give an equal value and consume every byte, so an extra or missing field
        // fails.
        assertEquals(value, codec.decode(buffer));
        assertFalse(buffer.isReadable());
    }

    @Test
    void clientHandlersDoNothingOnADedicatedServer() {
        // The next test's host constructor sets this back to client. With two markers on one
        // column, neither command prints anything tagged [Aeromons], the pin store stays empty and
        // the client level keeps both duplicates.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        run("marker 1 30 30", "marker 1 30 30");
        assertFalse(run("/aw waystones", "/aw dedupe").contains("[Aeromons]"));
        assertEquals(List.of(), pins(MAP));
        assertEquals(2, markers(host.clientLevel, MAP).size());
    }

    // checked mistakes

    @Test
    void noAtlasOrNoPlayerIsReported() {
        host.player.getInventory().clear();
        assertTrue(run("/aw waystones").startsWith("No atlas found"));
        assertTrue(run("/aw add 1 1").startsWith("No atlas found"));
        // A source with no player, even at level 4, must make these commands throw rather than
        // print.
        CommandSourceStack console = new CommandSourceStack(null, 4);
        assertThrows(CommandSyntaxException.class, () -> host.dispatcher.execute("aw waystones list", console));
        assertThrows(CommandSyntaxException.class, () -> host.dispatcher.execute("aw add", console));
    }

    // 2: private waystone pins; a marker on the column at another height counts as present

    @Test
    void waystonesArePinnedRedOnTheirOwnDimensionsMapsOnce() {
        // Home's column already has the marker, Fort is pinned on the nether map, and End has no
        // covering map; Home's skip is why map 1 stays without pins.
        String first = run("marker 1 10 20", "/aw waystones");
        assertTrue(first.contains("Stored 1 waypoint(s) locally, skipped 1 already present"));
        assertTrue(first.contains("Skipped 1 (atlas has no map covering them): End"));
        assertEquals(List.of(), pins(MAP));
        assertEquals(List.of("pin_red Fort 5,5"), pins(NETHER_MAP));

        // A second run finds Home and Fort both present and adds nothing.
        assertTrue(run("/aw waystones").contains("Stored 0 waypoint(s) locally, skipped 2 already present"));
        assertEquals(1, pins(NETHER_MAP).size());
    }

    // 3: shared markers

    @Test
    void sharedMarksTheServersMapsForOperatorsOnly() {
        // Without op the shared node is hidden, so the line matches no command at all and nothing
        // is written.
        assertTrue(run("/aw waystones shared").startsWith("Unknown or incomplete command"));
        assertEquals(List.of(), markers(host.serverLevel, NETHER_MAP));

        run("marker 1 10 20", "op");
        // After op, Home is found through the existing marker. Fort is written with its name to
        // the server's nether map, marking it dirty, while the client nether map stays empty, so
        // shared writes the server side only.
        assertTrue(run("/aw waystones shared").startsWith("Marked 1 waystone(s) on the atlas' maps, 1 already present."));
        assertEquals(List.of("pin  10,20"), markers(host.serverLevel, MAP));
        assertEquals(List.of("pin Fort 5,5"), markers(host.serverLevel, NETHER_MAP));
        assertTrue(host.serverLevel.getMapData(NETHER_MAP).isDirty());
        assertEquals(List.of(), markers(host.clientLevel, NETHER_MAP));

        assertTrue(run("/aw waystones shared").startsWith("Marked 0 waystone(s) on the atlas' maps, 2 already present."));
    }

    @Test
    void anEmptyPinMarkerIdFailsAndWritesNothing() {
        // The config is static, so the default is put back in finally, or later tests would see
        // the empty id.
        MapAtlasesConfig.pinMarkerId.set("");
        try {
            assertTrue(run("op", "/aw waystones shared").contains("pins are disabled"));
            assertEquals(List.of(), markers(host.serverLevel, MAP));
        } finally {
            MapAtlasesConfig.pinMarkerId.set("map_atlases:pin");
        }
    }

    // 4: listing

    @Test
    void listNamesWhatWouldBeMarkedAndDropsInvalidWaystones() {
        // An invalid waystone activated after the three is left out of the list without being
        // counted as skipped; the trailing empty string gives the final line separator, and the
        // listing writes nothing.
        WaystonesAPI.activateWaystone(host.player,
                new Waystone("Gone", new BlockPos(1, 64, 1), host.serverLevel.dimension(), false));
        assertEquals(String.join(System.lineSeparator(), "Would mark 2 waystone(s):", "  Home  10, 20",
                "  Fort  5, 5", "Skipped 1 (atlas has no map covering them): End", ""), run("/aw waystones list"));
        assertEquals(List.of(), markers(host.serverLevel, MAP));
        assertEquals(List.of(), pins(MAP));
    }

    // 5: single pin

    @Test
    void addPinsOneColumnInTheChosenColour() {
        // The quoted name keeps its space. The bare add pins the player's column 7,-9 unnamed in
        // the default pin_apple; 99999, 99999 lies outside map 1 and is refused without a pin.
        assertTrue(run("/aw add pin_blue \"My base\" 30 40").contains("Sent \"My base\" at 30, 40"));
        run("player 7 64 -9", "/aw add", "/aw add Camp -5 6");
        assertEquals(List.of("pin_blue My base 30,40", "pin_apple  7,-9", "pin_apple Camp -5,6"), pins(MAP));
        assertTrue(run("/aw add 99999 99999").startsWith("The atlas holds no map covering 99999, 99999"));
        assertEquals(3, pins(MAP).size());
    }

    // 6: duplicate clean-up

    @Test
    void dedupeKeepsTheEarliestMarkerOfEachColumn() {
        // Server and client maps each get two markers at 10,20 and one at 30,30, and the client
        // alone also gets two pins at 40,40; keys are copied before dedupe to check which survive.
        run("marker 1 10 20", "marker 1 10 20", "marker 1 30 30");
        MapDataHolder client = MapDataHolder.find(MAP, MapType.VANILLA, host.clientLevel);
        ClientMarkers.placePin(client, new ColumnPos(40, 40), "first", 0);
        ClientMarkers.placePin(client, new ColumnPos(40, 40), "second", 1);
        ExpandedMapData server = (ExpandedMapData) host.serverLevel.getMapData(MAP);
        List<String> keys = List.copyOf(server.ml$getCustomMarkers().keySet());

        String printed = run("/aw dedupe");
        // Locally the second 10,20 marker and the second 40,40 pin go, two in all; on the server
        // one marker goes and keys 0 and 2 remain, the earliest of each column.
        assertTrue(printed.contains("Removed 2 duplicate waypoint(s) from your local store."));
        assertTrue(printed.contains("Removed 1 duplicate marker(s) from the atlas' maps"));
        assertEquals(List.of(keys.get(0), keys.get(2)), List.copyOf(server.ml$getCustomMarkers().keySet()));
        assertTrue(host.serverLevel.getMapData(MAP).isDirty());
        assertEquals(List.of("pin  10,20", "pin  30,30", "pin_apple first 40,40"), markers(host.clientLevel, MAP));
        assertEquals(List.of("pin_apple first 40,40"), pins(MAP));
    }

    // 7: alias

    @Test
    void theAliasRunsTheSameCommands() {
        // The alias gives the same output and the same pin as the aw form.
        assertEquals(run("/aeromons waypoint waystones list"), run("/aw waystones list"));
        run("/aeromons waypoint add pin_green 3 4");
        assertEquals(List.of("pin_green  3,4"), pins(MAP));
    }
}
