// Stand-in for Minecraft (not served here): the menu a player has open when no other is.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final Identifier EMPTY_ARMOR_SLOT_HELMET = sprite("helmet");
    public static final Identifier EMPTY_ARMOR_SLOT_CHESTPLATE = sprite("chestplate");
    public static final Identifier EMPTY_ARMOR_SLOT_LEGGINGS = sprite("leggings");
    public static final Identifier EMPTY_ARMOR_SLOT_BOOTS = sprite("boots");

    /**
     * Holds no slots and shift-clicks move nothing, unlike the game's inventory menu.
     */
    public InventoryMenu() {
        super(null, 0);
    }

    private static Identifier sprite(String part) {
        return Identifier.fromNamespaceAndPath("minecraft", "container/slot/" + part);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
