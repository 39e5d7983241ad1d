/*
 * Wires the mod into two event buses when the loader constructs it: payload handlers go on the mod
 * bus and the command tree goes on the game bus. Both client-bound payloads are registered under
 * network version "1". On the physical client only, each handler passes its payload to
 * ClientWaypointWriter on the main thread: accept for waypoint syncs, dedupe for cleanup requests.
 * Command registration is handed whole to AeromonsCommand.register.
 */
package live.dangerzone.aeromons;

import live.dangerzone.aeromons.client.ClientWaypointWriter;
import live.dangerzone.aeromons.net.DedupeWaypointsPayload;
import live.dangerzone.aeromons.net.SyncWaypointsPayload;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point: registers the waypoint commands and the client-bound payloads that carry
 * waypoints to the player's client.
 */
@Mod("aeromons")
public class Aeromons {

    public static final String MOD_ID = "aeromons";
    public static final Logger LOGGER = LoggerFactory.getLogger("Aeromons");

    /**
     * Builds an id in the mod's namespace, e.g. res("pin") gives aeromons:pin.
     */
    public static ResourceLocation res(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    public Aeromons(IEventBus modBus) {
        // Payload registration is a mod-bus event while command registration fires on the NeoForge
        // game bus, so the two listeners must go on different buses.
        modBus.addListener(Aeromons::registerPayloads);
        NeoForge.EVENT_BUS.addListener(Aeromons::registerCommands);
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        AeromonsCommand.register(event.getDispatcher());
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Handlers only touch client code on the physical client.
        event.registrar("1")
                .playToClient(SyncWaypointsPayload.TYPE, SyncWaypointsPayload.STREAM_CODEC,
                        (payload, context) -> {
                            if (FMLEnvironment.dist == Dist.CLIENT) {
                                // enqueueWork defers the write from the network thread to the main
                                // client thread, where client state may be touched.
                                context.enqueueWork(() -> ClientWaypointWriter.accept(payload));
                            }
                        });
        event.registrar("1")
                .playToClient(DedupeWaypointsPayload.TYPE, DedupeWaypointsPayload.STREAM_CODEC,
                        (payload, context) -> {
                            if (FMLEnvironment.dist == Dist.CLIENT) {
                                context.enqueueWork(() -> ClientWaypointWriter.dedupe(payload));
                            }
                        });
    }
}
