// Stand-in for Fabric API (not served here): registers the mod's key mappings.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // Fabric API rejects a mapping registered twice or a repeated name; this stub keeps it.
        MAPPINGS.add(mapping);
        return mapping;
    }

    /** Host: the registered mappings. */
    public static List<KeyMapping> mappings() {
        return MAPPINGS;
    }
}
