// Stand-in for the Minecraft server (not served here): a connected player, its menus and its connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

public class ServerPlayer extends Player {
    /** Host: payloads sent to this player while no local client plays them. */
    public final List<CustomPacketPayload> received = new ArrayList<>();
    /** Host: the local client playing this player, or null. */
    public Minecraft client;
    private final List<Runnable> inbound = new ArrayList<>();
    private boolean disconnected;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    @Override
    public void sendSystemMessage(Component message) {
        if (client != null) client.player.sendSystemMessage(message);
        else super.sendSystemMessage(message);
    }

    /** Closes the open menu and opens the new one; the local client gets its own menu and screen. */
    public void openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        // The id counter never wraps here; the game's cycles through 1 to 100.
        AbstractContainerMenu menu = provider.createMenu(++containerCounter, getInventory(), this);
        if (BuiltInRegistries.MENU.getKey(menu.getType()) == null) {
            throw new IllegalStateException("Menu type of " + menu.getClass().getSimpleName() + " is not registered");
        }
        containerMenu = menu;
        if (client != null) {
            var type = (ExtendedMenuType<?, ?>) menu.getType();
            Object data = ((ExtendedMenuProvider<?>) provider).getScreenOpeningData(this);
            var mirror = type.createClientMenu(menu.containerId, client.player.getInventory(), data);
            client.player.containerMenu = mirror;
            client.setScreen(MenuScreens.create(type, mirror, client.player.getInventory(), provider.getDisplayName()));
            syncClientMenu();
        }
    }

    @Override
    public void closeContainer() {
        if (client != null) client.player.clientSideCloseContainer();
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        super.closeContainer();
    }

    /**
     * Adds the stack to the level's drops instead of spawning an item entity as the game does;
     * includeThrowerName is ignored.
     */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        ((ServerLevel) level()).drops.add(stack);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level().getServer(), this);
    }

    /** Host: the connection drops; a local client is left without a game. */
    public void disconnect() {
        disconnected = true;
        if (client != null) client.disconnect();
        client = null;
    }

    /** Host: something this player's connection sent; the server handles it on its next tick. */
    public void queue(Runnable packet) {
        inbound.add(packet);
    }

    /** Host: handles what the connection sent since the last tick, in order. */
    public void handleInbound() {
        while (!inbound.isEmpty()) inbound.remove(0).run();
    }

    /** Host: closes a menu that is no longer valid and mirrors the open one onto the local client. */
    public void tick() {
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        syncClientMenu();
    }

    /** Host: a click on a slot of the open menu. */
    public void clickSlot(int slot, int button, ClickType type) {
        containerMenu.clicked(slot, button, type, this);
        syncClientMenu();
    }

    /** Host: this player uses another entity. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        return UseEntityCallback.EVENT.invoker().interact(this, level(), hand, target, new EntityHitResult(target));
    }

    /** Host: a payload this player's connection sends to the server. */
    public void send(CustomPacketPayload payload) {
        ServerPlayNetworking.receive(this, payload);
    }

    /** Host: lethal damage; returns whether the death was allowed. */
    public boolean kill(DamageSource source) {
        // Only asks ALLOW_DEATH; unlike the game, no health is lost and an allowed death does not
        // happen.
        return ServerPlayerEvents.ALLOW_DEATH.invoker().allowDeath(this, source, Float.MAX_VALUE);
    }

    private void syncClientMenu() {
        if (client == null || client.player.containerMenu.containerId != containerMenu.containerId) return;
        AbstractContainerMenu mirror = client.player.containerMenu;
        for (int i = 0; i < containerMenu.slots.size(); i++) {
            mirror.slots.get(i).set(containerMenu.slots.get(i).getItem().copy());
        }
    }
}
