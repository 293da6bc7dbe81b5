/*
 * Keeps two values per player that persist with player data: a recovery copy of the items the
 * player has put into an open trade, and a flag that refuses incoming trade requests. Each setter
 * writes its attachment and then saves the player at once, so the value survives even if the
 * server stops before its next autosave. The trade menu calls snapshot on every edit to the
 * player's own offer, and the session manager calls clear when a trade ends. refundIfPending hands
 * back any copy that is still stored and then clears it.
 */
package com.garletro.playertrade.trade;

import com.mojang.serialization.Codec;
import com.garletro.playertrade.PlayerTradeMod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class PlayerTradeAttachments {
    /**
     * Stored as a list of stacks. OPTIONAL_CODEC accepts empty stacks, which snapshot keeps, so
     * each list index lines up with an offer slot.
     */
    public static final AttachmentType<List<ItemStack>> RECOVERY = AttachmentRegistry.createPersistent(
            PlayerTradeMod.id("recovery"), Codec.list(ItemStack.OPTIONAL_CODEC));

    /**
     * The initializer makes a player with no stored value read as not blocking.
     */
    public static final AttachmentType<Boolean> BLOCK_INCOMING = AttachmentRegistry.<Boolean>builder()
            .persistent(Codec.BOOL)
            .initializer(() -> Boolean.FALSE)
            .buildAndRegister(PlayerTradeMod.id("block_incoming"));

    private PlayerTradeAttachments() {}

    /**
     * The body is empty; calling it loads the class, and that registers both attachment types held
     * in its static fields.
     */
    public static void init() {}

    public static boolean isBlocking(ServerPlayer player) {
        return Boolean.TRUE.equals(player.getAttachedOrElse(BLOCK_INCOMING, Boolean.FALSE));
    }

    public static void setBlocking(ServerPlayer player, boolean blocked) {
        player.setAttached(BLOCK_INCOMING, blocked);
        forceSave(player);
    }

    /**
     * Copies every stack, empty ones included, so later edits to the live offer do not alter the
     * saved list. Each call replaces the previous snapshot.
     */
    public static void snapshot(ServerPlayer player, SimpleContainer offer) {
        List<ItemStack> snap = new ArrayList<>(offer.getContainerSize());
        for (int i = 0; i < offer.getContainerSize(); i++) {
            snap.add(offer.getItem(i).copy());
        }
        player.setAttached(RECOVERY, snap);
        forceSave(player);
    }

    public static void clear(ServerPlayer player) {
        player.setAttached(RECOVERY, Collections.emptyList());
        forceSave(player);
    }

    /**
     * Returns the number of non-empty stacks handed back, or 0 when nothing is stored. For
     * example, a stored list of 18 slots with 3 filled returns 3. Clearing at the end means a
     * second call returns 0.
     */
    public static int refundIfPending(ServerPlayer player) {
        List<ItemStack> snap = player.getAttachedOrElse(RECOVERY, Collections.emptyList());
        if (snap == null || snap.isEmpty()) return 0;
        int stackCount = 0;
        Inventory inv = player.getInventory();
        for (ItemStack stack : snap) {
            if (stack == null || stack.isEmpty()) continue;
            stackCount++;
            inv.add(stack);
            // What is left in the stack did not fit, whatever add returned.
            if (!stack.isEmpty()) {
                player.drop(stack, false);
            }
        }
        clear(player);
        return stackCount;
    }

    /**
     * Returns without saving when the level has no server.
     */
    private static void forceSave(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server == null) return;
        server.getPlayerList().save(player);
    }
}
