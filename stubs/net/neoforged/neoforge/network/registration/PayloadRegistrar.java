// Stand-in for NeoForge's PayloadRegistrar: records each payload type's version, codec and client handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {

    public record Registration<T extends CustomPacketPayload>(
            String version, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTERED = new HashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A repeated type silently replaces the earlier one here; NeoForge throws on a duplicate
        // payload registration.
        REGISTERED.put(type, new Registration<>(version, codec, handler));
        return this;
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> registration(CustomPacketPayload.Type<T> type) {
        return (Registration<T>) REGISTERED.get(type);
    }
}
