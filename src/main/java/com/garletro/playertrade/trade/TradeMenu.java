/*
 * Builds one player's trade window: 18 slots for the player's own offer, 18 read-only slots
 * showing the peer's offer, 36 inventory slots, then four armor slots and the offhand. On the
 * server both offer containers are the live containers of the TradeSession, so moving items here
 * changes the session directly. Each edit to the own offer clears every lock and confirmation,
 * saves a recovery copy and notifies both clients. The lock and confirm fields are copies written
 * in by TradeSessionManager, and ownLocked gates every way of moving items into or out of the own
 * offer. Closing the window on the server cancels the trade.
 */
package com.garletro.playertrade.trade;

import com.garletro.playertrade.PlayerTradeMod;
import com.garletro.playertrade.net.payload.TradePeerEditPayload;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ArmorSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class TradeMenu extends AbstractContainerMenu {
    /**
     * Slot index ranges, with exclusive ends, in the order the constructor adds slots: own offer
     * 0-17, peer offer 18-35, main inventory plus hotbar 36-71, armor plus offhand 72-76.
     */
    public static final int OWN_START = 0;
    public static final int OWN_END = 18;
    public static final int PEER_START = 18;
    public static final int PEER_END = 36;
    public static final int INV_START = 36;
    public static final int INV_END = 72;
    public static final int ARMOR_START = 72;
    public static final int ARMOR_END = 77;

    /**
     * Pixel positions. Slots sit 18 pixels apart, and the negative armor x places that column to
     * the left of the window.
     */
    public static final int SLOT_X0 = 11;
    public static final int PEER_Y0 = 28;
    public static final int OWN_Y0 = 76;
    public static final int INV_Y0 = 132;
    public static final int HOTBAR_Y = 190;

    public static final int ARMOR_X = -27;
    public static final int ARMOR_Y0 = 33;
    public static final int ARMOR_DY = 20;

    public final SimpleContainer ownOffer;
    public final SimpleContainer peerOffer;
    /**
     * False for the client copy built by clientFactory; stillValid, slotsChanged and removed then
     * skip all session logic.
     */
    public final boolean serverSide;
    public final Player owner;
    public final String peerName;

    /**
     * TradeSessionManager copies these four flags in from the session on the server, and the menu
     * itself reads only ownLocked.
     */
    public boolean ownLocked = false;
    public boolean peerLocked = false;
    public boolean ownConfirmed = false;
    public boolean peerConfirmed = false;
    public UUID peerUuid = null;
    public long peerLastEditMs = 0L;
    public long ownFlashStartMs = 0L;
    public long peerFlashStartMs = 0L;
    public boolean ownFlashConfirm = false;
    public boolean peerFlashConfirm = false;

    public TradeMenu(int containerId, Inventory inv, String peerName, SimpleContainer ownOffer, SimpleContainer peerOffer, boolean serverSide) {
        super(PlayerTradeMod.TRADE_MENU, containerId);
        this.ownOffer = ownOffer;
        this.peerOffer = peerOffer;
        this.serverSide = serverSide;
        this.owner = inv.player;
        this.peerName = peerName;

        // idx runs 0 to 17, row by row across two rows of nine, which matches the slot order of
        // the offer container.
        for (int row = 0; row < TradeSession.SLOT_ROWS; row++) {
            for (int col = 0; col < TradeSession.SLOT_COLS; col++) {
                int idx = row * TradeSession.SLOT_COLS + col;
                addSlot(new OwnOfferSlot(ownOffer, idx, SLOT_X0 + col * 18, OWN_Y0 + row * 18));
            }
        }

        for (int row = 0; row < TradeSession.SLOT_ROWS; row++) {
            for (int col = 0; col < TradeSession.SLOT_COLS; col++) {
                int idx = row * TradeSession.SLOT_COLS + col;
                addSlot(new PeerOfferSlot(peerOffer, idx, SLOT_X0 + col * 18, PEER_Y0 + row * 18));
            }
        }

        // The main inventory uses Inventory indices 9 to 35. For example, row 1, col 2 maps to
        // index 2 + 9 + 9 = 20, drawn at x 47, y 150.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inv, col + row * 9 + 9, SLOT_X0 + col * 18, INV_Y0 + row * 18));
            }
        }

        // The hotbar uses Inventory indices 0 to 8 and is drawn below the main grid.
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, SLOT_X0 + col * 18, HOTBAR_Y));
        }

        // Armor uses Inventory indices 36 (boots) to 39 (helmet). They are added here from helmet
        // down to boots, so the helmet is on top.
        addArmorSlot(inv, 39, EquipmentSlot.HEAD, InventoryMenu.EMPTY_ARMOR_SLOT_HELMET, ARMOR_Y0);
        addArmorSlot(inv, 38, EquipmentSlot.CHEST, InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE, ARMOR_Y0 + ARMOR_DY);
        addArmorSlot(inv, 37, EquipmentSlot.LEGS, InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS, ARMOR_Y0 + ARMOR_DY * 2);
        addArmorSlot(inv, 36, EquipmentSlot.FEET, InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS, ARMOR_Y0 + ARMOR_DY * 3);

        // Index 40 is the offhand. It is a plain slot, so any item fits there.
        addSlot(new Slot(inv, 40, ARMOR_X, ARMOR_Y0 + ARMOR_DY * 4));
    }

    private void addArmorSlot(Inventory inv, int invIdx, EquipmentSlot equip, Identifier emptyIcon, int y) {
        addSlot(new ArmorSlot(inv, inv.player, equip, invIdx, ARMOR_X, y, emptyIcon));
    }

    /**
     * Builds the client side around empty local containers that the menu's slot sync fills.
     */
    public static TradeMenu clientFactory(int containerId, Inventory inv, String peerName) {
        SimpleContainer own = new SimpleContainer(TradeSession.SLOTS_PER_SIDE);
        SimpleContainer peer = new SimpleContainer(TradeSession.SLOTS_PER_SIDE);
        return new TradeMenu(containerId, inv, peerName, own, peer, false);
    }

    /**
     * The client always keeps the window open. The server keeps it only while the player is mapped
     * to a session, so it becomes invalid once the session ends.
     */
    @Override
    public boolean stillValid(Player player) {
        if (!serverSide) return true;
        return player instanceof ServerPlayer sp && TradeSessionManager.inSession(sp);
    }

    /**
     * Acts only on the server and only for the player's own offer. Flags are cleared before
     * broadcastFlags, so the sync it sends carries the reset state, and the peer is then told that
     * the offer changed.
     */
    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (!serverSide) return;
        if (container != ownOffer) return;
        if (!(owner instanceof ServerPlayer sp)) return;

        TradeSession session = TradeSessionManager.get(sp);
        // Edits that arrive after the session has closed are ignored, so they neither reset flags
        // nor write a fresh recovery copy over the one already cleared.
        if (session == null || session.closed) return;
        session.onOfferEdited();
        PlayerTradeAttachments.snapshot(sp, session.offerOf(sp));
        TradeSessionManager.broadcastFlags(session);
        ServerPlayNetworking.send(session.other(sp), new TradePeerEditPayload());
    }

    /**
     * Handles shift-click. An own-offer stack goes to the inventory range, filled from the end.
     * Inventory, armor and offhand stacks go into the own offer. Peer slots, and any move while
     * locked, return EMPTY, which tells the caller nothing moved. moveItemStackTo shrinks the
     * stack in place, and returning the copy signals success. For example, 64 stone shift-clicked
     * from menu slot 40 with a free own-offer slot leaves slot 40 empty.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        if (index >= OWN_START && index < OWN_END) {
            if (ownLocked) return ItemStack.EMPTY;
            if (!this.moveItemStackTo(stack, INV_START, INV_END, true)) return ItemStack.EMPTY;
        } else if (index >= INV_START && index < INV_END) {
            if (ownLocked) return ItemStack.EMPTY;
            if (!this.moveItemStackTo(stack, OWN_START, OWN_END, false)) return ItemStack.EMPTY;
        } else if (index >= ARMOR_START && index < ARMOR_END) {
            if (ownLocked) return ItemStack.EMPTY;
            if (!this.moveItemStackTo(stack, OWN_START, OWN_END, false)) return ItemStack.EMPTY;
        } else {
            return ItemStack.EMPTY;
        }

        // An emptied source slot is set to EMPTY, and a partly moved one is marked changed. For an
        // own-offer slot, either path reaches setChanged and therefore slotsChanged.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    /**
     * After cancel or complete the player is already unmapped. The closeContainer those methods
     * call lands here, get returns null, and nothing more happens.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!serverSide) return;
        if (!(player instanceof ServerPlayer sp)) return;
        TradeSession session = TradeSessionManager.get(sp);
        if (session != null && !session.closed) {
            TradeSessionManager.cancel(session, Component.literal("Trade window closed"));
        }
    }

    /**
     * Non-static, so the slot can read the menu's ownLocked and call the menu's slotsChanged.
     */
    private class OwnOfferSlot extends Slot {
        OwnOfferSlot(Container c, int idx, int x, int y) { super(c, idx, x, y); }
        @Override public boolean mayPlace(ItemStack stack) { return !ownLocked; }
        @Override public boolean mayPickup(Player player) { return !ownLocked; }
        /**
         * A SimpleContainer tells no one of its edits; every click and move ends in the slot's
         * setChanged, so the menu hears of the edit here.
         */
        @Override public void setChanged() {
            super.setChanged();
            slotsChanged(container);
        }
    }

    /**
     * Lets the peer's offer be seen, but nothing can be taken from or placed into it through this
     * menu.
     */
    private static class PeerOfferSlot extends Slot {
        PeerOfferSlot(Container c, int idx, int x, int y) { super(c, idx, x, y); }
        @Override public boolean mayPlace(ItemStack stack) { return false; }
        @Override public boolean mayPickup(Player player) { return false; }
    }
}
