// Stand-in for Minecraft (not served here): an armor slot that takes only armor for its part of the body.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

// Package-private in the game; the mod's class tweaker opens it.
public class ArmorSlot extends Slot {
    private final EquipmentSlot equipment;

    public ArmorSlot(Container container, LivingEntity owner, EquipmentSlot equipment, int slot, int x, int y,
                     Identifier emptyIcon) {
        // The owner and emptyIcon arguments are ignored here.
        super(container, slot, x, y);
        this.equipment = equipment;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem().equipmentSlot() == equipment;
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return 1;
    }
}
