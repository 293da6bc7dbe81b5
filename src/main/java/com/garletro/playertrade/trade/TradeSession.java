/*
 * Holds one trade between two server players: each side's 18-slot offer container plus a lock flag
 * and a confirm flag per side. Methods that take a player pick the A or B field by comparing
 * UUIDs, so any player who is not A is treated as B. Any offer edit clears all four flags, so both
 * players must lock and confirm again after a change. executeSwap gives each offer to the other
 * player, returnAll gives each back to its owner, and both then empty the offers.
 */
package com.garletro.playertrade.trade;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class TradeSession {
    /**
     * Must equal SLOT_COLS times SLOT_ROWS, because TradeMenu builds the offer slots from those
     * two values.
     */
    public static final int SLOTS_PER_SIDE = 18;
    public static final int SLOT_COLS = 9;
    public static final int SLOT_ROWS = 2;

    public final ServerPlayer playerA;
    public final ServerPlayer playerB;
    public final SimpleContainer offerA = new SimpleContainer(SLOTS_PER_SIDE);
    public final SimpleContainer offerB = new SimpleContainer(SLOTS_PER_SIDE);

    public boolean lockedA = false;
    public boolean lockedB = false;
    public boolean confirmedA = false;
    public boolean confirmedB = false;
    /**
     * TradeSessionManager sets this once when the trade ends. After that, the menu ignores edits
     * and the manager ignores a second cancel or complete.
     */
    public boolean closed = false;

    public TradeSession(ServerPlayer playerA, ServerPlayer playerB) {
        this.playerA = playerA;
        this.playerB = playerB;
    }

    public boolean involves(UUID uuid) {
        return playerA.getUUID().equals(uuid) || playerB.getUUID().equals(uuid);
    }

    public boolean isA(ServerPlayer player) {
        return playerA.getUUID().equals(player.getUUID());
    }

    public ServerPlayer other(ServerPlayer player) {
        return isA(player) ? playerB : playerA;
    }

    public SimpleContainer offerOf(ServerPlayer player) {
        return isA(player) ? offerA : offerB;
    }

    public boolean isLocked(ServerPlayer player) {
        return isA(player) ? lockedA : lockedB;
    }

    public boolean isConfirmed(ServerPlayer player) {
        return isA(player) ? confirmedA : confirmedB;
    }

    public void setLocked(ServerPlayer player, boolean locked) {
        if (isA(player)) lockedA = locked; else lockedB = locked;
    }

    public void setConfirmed(ServerPlayer player, boolean confirmed) {
        if (isA(player)) confirmedA = confirmed; else confirmedB = confirmed;
    }

    /**
     * Resets both sides, not just the editor's, so neither player keeps a lock or confirmation
     * made before the offer changed.
     */
    public void onOfferEdited() {
        lockedA = false;
        lockedB = false;
        confirmedA = false;
        confirmedB = false;
    }

    public boolean bothLocked() {
        return lockedA && lockedB;
    }

    public boolean bothConfirmed() {
        return confirmedA && confirmedB;
    }

    /**
     * A's offer goes to B and B's offer goes to A. The stacks themselves move out of the
     * containers, so clearContent only resets slots that are already empty or given away.
     */
    public void executeSwap() {
        giveAll(playerB, offerA);
        giveAll(playerA, offerB);
        offerA.clearContent();
        offerB.clearContent();
    }

    public void returnAll() {
        giveAll(playerA, offerA);
        giveAll(playerB, offerB);
        offerA.clearContent();
        offerB.clearContent();
    }

    /**
     * inv.add moves as much as fits out of the stack, and the remainder is dropped at the
     * receiving player, so a full inventory loses nothing. For example, 64 dirt with room for 40
     * drops the other 24.
     */
    private static void giveAll(ServerPlayer to, SimpleContainer container) {
        Inventory inv = to.getInventory();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) continue;
            inv.add(stack);
            if (!stack.isEmpty()) {
                to.drop(stack, false);
            }
        }
    }
}
