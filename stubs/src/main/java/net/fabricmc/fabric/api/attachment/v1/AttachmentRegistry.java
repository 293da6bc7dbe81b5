// Stand-in for Fabric API (not served here): creates attachment types and keeps the persistent ones by id.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/**
 * Only types built with a codec are kept here, and a repeated id replaces the earlier type
 * silently, while Fabric API registers every attachment type and throws on a repeated id.
 */
public final class AttachmentRegistry {
    private static final Map<String, AttachmentType<?>> PERSISTENT = new HashMap<>();

    private AttachmentRegistry() {}

    public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) {
        return AttachmentRegistry.<A>builder().persistent(codec).buildAndRegister(id);
    }

    public static <A> Builder<A> builder() {
        return new Builder<>();
    }

    /** Host: the persistent type saved under this id. */
    public static AttachmentType<?> getPersistent(String id) {
        return PERSISTENT.get(id);
    }

    public static final class Builder<A> {
        private Codec<A> codec;
        private Supplier<A> initializer;

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        public AttachmentType<A> buildAndRegister(Identifier id) {
            AttachmentType<A> type = new AttachmentType<>(id, codec, initializer);
            if (codec != null) PERSISTENT.put(id.toString(), type);
            return type;
        }
    }
}
