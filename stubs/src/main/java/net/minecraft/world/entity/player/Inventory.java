// Stand-in for Minecraft (not served here): 0-8 hotbar, 9-35 main, 36-39 armor feet..head, 40 offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    /** Merges into equal stacks, then fills empty slots 0-35; true only when all of the stack fitted. */
    public boolean add(ItemStack stack) {
        // Unlike the game, the selected slot and offhand get no priority.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack in = getItem(i);
                if (pass == 0 && !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack)) {
                    int moved = Math.max(0, Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount()));
                    in.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && in.isEmpty()) {
                    setItem(i, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        return stack.isEmpty();
    }
}
