// Stand-in for Minecraft's ByteBufCodecs: VarInts, length-prefixed UTF-8 strings and count-prefixed lists.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ByteBufCodecs {

    private ByteBufCodecs() {}

    /** Seven bits a byte, low bits first, the high bit set on every byte but the last. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> {
        int v = value;
        for (; (v & ~0x7F) != 0; v >>>= 7) buffer.writeByte(v & 0x7F | 0x80);
        buffer.writeByte(v);
    }, buffer -> {
        int value = 0;
        // No length limit, unlike Minecraft, which throws on a VarInt over five bytes.
        for (int shift = 0; ; shift += 7) {
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    });

    /**
     * No length check here; Minecraft's string codec throws past 32767 characters.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buffer, value) -> {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }, buffer -> buffer.readCharSequence(VAR_INT.decode(buffer), StandardCharsets.UTF_8).toString());

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buffer, values) -> {
            VAR_INT.encode(buffer, values.size());
            values.forEach(value -> codec.encode(buffer, value));
        }, buffer -> {
            List<V> values = new ArrayList<>();
            for (int count = VAR_INT.decode(buffer); count > 0; count--) values.add(codec.decode(buffer));
            return values;
        });
    }
}
