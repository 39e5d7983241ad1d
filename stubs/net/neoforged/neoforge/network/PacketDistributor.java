// Stand-in for NeoForge's PacketDistributor: sends a payload through its codec to the player's client handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {

    private PacketDistributor() {}

    /** Hands the handler registered for the payload's type a copy decoded from its encoded bytes. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(payload.type(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload.Type<T> type,
                                                                CustomPacketPayload payload) {
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.registration(type);
        if (registration == null) throw new IllegalStateException("Unregistered payload type " + type.id());
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, (T) payload);
        registration.handler().handle(registration.codec().decode(buffer), Runnable::run);
    }
}
