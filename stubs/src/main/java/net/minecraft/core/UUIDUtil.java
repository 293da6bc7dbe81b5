// Stand-in for Minecraft (not served here): UUID codecs, as four ints or as a string.
package net.minecraft.core;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;

import java.util.UUID;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.of(uuid -> {
        JsonArray ints = new JsonArray();
        for (long half : new long[] {uuid.getMostSignificantBits(), uuid.getLeastSignificantBits()}) {
            ints.add((int) (half >> 32));
            ints.add((int) half);
        }
        return ints;
    }, json -> new UUID(join(json.getAsJsonArray(), 0), join(json.getAsJsonArray(), 2)));

    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);

    private UUIDUtil() {}

    private static long join(JsonArray ints, int i) {
        return (long) ints.get(i).getAsInt() << 32 | ints.get(i + 1).getAsInt() & 0xFFFFFFFFL;
    }
}
