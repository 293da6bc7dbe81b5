// Stand-in for Minecraft (not served here): a menu of slots, with clicks, shift-clicks and a carried stack.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void slotsChanged(Container container) {}

    public ItemStack getCarried() {
        return carried;
    }

    /** Gives the carried stack back to the player. */
    public void removed(Player player) {
        // The game's menu drops what does not fit; here any remainder Inventory.add leaves is lost
        // when carried is cleared.
        if (!carried.isEmpty()) player.getInventory().add(carried);
        carried = ItemStack.EMPTY;
    }

    /** Merges into equal stacks first, then fills empty slots, honouring mayPlace and stack limits. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.getItem();
                if (!slot.mayPlace(stack)) continue;
                int limit = Math.min(slot.getMaxStackSize(stack), stack.getMaxStackSize());
                if (pass == 0 && !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack) && in.getCount() < limit) {
                    int n = Math.min(stack.getCount(), limit - in.getCount());
                    in.grow(n);
                    stack.shrink(n);
                    slot.setChanged();
                    moved = true;
                } else if (pass == 1 && in.isEmpty()) {
                    // The game's menu stops after one empty slot in this pass; here filling goes
                    // on across empty slots while the stack lasts.
                    slot.set(stack.split(limit));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** PICKUP takes (button 0: all, 1: half) or places (0: all, 1: one) or swaps; QUICK_MOVE shift-clicks. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            // Run once here; the game repeats quickMoveStack while it returns a stack of the item
            // still in the slot.
            if (slot.mayPickup(player)) quickMoveStack(player, slotId);
            return;
        }
        ItemStack in = slot.getItem();
        if (carried.isEmpty()) {
            if (!in.isEmpty() && slot.mayPickup(player)) {
                carried = slot.remove(button == 0 ? in.getCount() : (in.getCount() + 1) / 2);
                slot.setChanged(); // the game's onTake
            }
        } else if (slot.mayPlace(carried)) {
            int limit = Math.min(slot.getMaxStackSize(carried), carried.getMaxStackSize());
            int wanted = button == 0 ? carried.getCount() : 1;
            if (in.isEmpty()) {
                slot.set(carried.split(Math.min(wanted, limit)));
            } else if (ItemStack.isSameItemSameComponents(in, carried)) {
                int n = Math.min(wanted, limit - in.getCount());
                if (n > 0) {
                    in.grow(n);
                    carried.shrink(n);
                    slot.setChanged();
                }
            } else if (slot.mayPickup(player) && carried.getCount() <= limit) {
                slot.set(carried);
                carried = in;
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }
}
