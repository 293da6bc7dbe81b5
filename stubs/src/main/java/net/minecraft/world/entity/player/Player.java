// Stand-in for Minecraft (not served here): a player with a profile, inventory, open menu and chat.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    /** Host: the chat lines this player was shown. */
    public final List<String> chat = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(profile.id(), level);
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The held item is hotbar slot 0. */
    public ItemStack getMainHandItem() {
        return inventory.getItem(0);
    }

    public void sendSystemMessage(Component message) {
        chat.add(message.getString());
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }
}
