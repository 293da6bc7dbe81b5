// Stand-in for Minecraft (not served here): a count of one item.
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.Objects;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /** An empty stack is written as {}. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(stack -> {
        JsonObject json = new JsonObject();
        if (!stack.isEmpty()) {
            json.addProperty("id", stack.item.id());
            json.addProperty("count", stack.count);
        }
        return json;
    }, json -> {
        JsonObject o = json.getAsJsonObject();
        return o.has("id") ? new ItemStack(new Item(o.get("id").getAsString()), o.get("count").getAsInt()) : EMPTY;
    });

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** Host: a stack of the item with this id. */
    public static ItemStack of(String id, int count) {
        return new ItemStack(new Item(id), count);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // Only items are compared, as stacks here carry no data components.
        return Objects.equals(a.item, b.item);
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        ItemStack out = isEmpty() ? EMPTY : new ItemStack(item, taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public int getMaxStackSize() {
        return item == null ? 64 : item.maxStackSize();
    }

    public Component getHoverName() {
        // Title-cased id, with no custom name or translation as in the game.
        return Component.literal(item == null ? "Air" : item.name());
    }

    @Override
    public String toString() {
        return isEmpty() ? "(empty)" : count + "× " + item.name();
    }
}
