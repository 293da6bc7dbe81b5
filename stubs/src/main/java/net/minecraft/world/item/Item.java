// Stand-in for Minecraft (not served here): an item named by id; armor stacks to 1 and fits its slot.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.world.entity.EquipmentSlot;

public record Item(String id) {
    public EquipmentSlot equipmentSlot() {
        if (id.endsWith("_helmet")) return EquipmentSlot.HEAD;
        if (id.endsWith("_chestplate")) return EquipmentSlot.CHEST;
        if (id.endsWith("_leggings")) return EquipmentSlot.LEGS;
        if (id.endsWith("_boots")) return EquipmentSlot.FEET;
        return null;
    }

    public int maxStackSize() {
        return equipmentSlot() == null ? 64 : 1;
    }

    /** The id in title case: "oak_planks" is "Oak Planks". */
    public String name() {
        StringBuilder sb = new StringBuilder();
        for (String word : id.split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return sb.toString();
    }
}
