/*
 * Tracks running trades in a static map where both players' UUIDs point at the same TradeSession,
 * so either player can look the trade up and inSession blocks a second trade. start opens a
 * TradeMenu for each player backed by the session's containers, then sends the initial flags and
 * peer details. cancel and complete set closed first, hand the items out, clear the recovery
 * copies, unmap both players, and only then tell each client and close its window. tick runs
 * request expiry and cancels trades whose player has disconnected.
 */
package com.garletro.playertrade.trade;

import com.garletro.playertrade.event.TradeRequestRegistry;
import com.garletro.playertrade.net.payload.TradeClosedPayload;
import com.garletro.playertrade.net.payload.TradePeerInfoPayload;
import com.garletro.playertrade.net.payload.TradeStateSyncPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class TradeSessionManager {
    /**
     * Each session is stored twice, once per player, so iterating the values visits every session
     * twice.
     */
    private static final Map<UUID, TradeSession> SESSIONS = new HashMap<>();

    private TradeSessionManager() {}

    public static TradeSession get(UUID uuid) {
        return SESSIONS.get(uuid);
    }

    public static TradeSession get(ServerPlayer player) {
        return SESSIONS.get(player.getUUID());
    }

    public static boolean inSession(ServerPlayer player) {
        return SESSIONS.containsKey(player.getUUID());
    }

    public static TradeSession start(ServerPlayer playerA, ServerPlayer playerB) {
        // Returns null and opens nothing if either player is already trading.
        if (inSession(playerA) || inSession(playerB)) return null;
        TradeSession session = new TradeSession(playerA, playerB);
        // Both players are mapped before the menus open, because the server menu's stillValid
        // checks this map.
        SESSIONS.put(playerA.getUUID(), session);
        SESSIONS.put(playerB.getUUID(), session);
        openMenu(playerA, session);
        openMenu(playerB, session);
        broadcastFlags(session);
        ServerPlayNetworking.send(playerA, new TradePeerInfoPayload(playerB.getUUID(), playerB.getGameProfile().name()));
        ServerPlayNetworking.send(playerB, new TradePeerInfoPayload(playerA.getUUID(), playerA.getGameProfile().name()));
        return session;
    }

    private static void openMenu(ServerPlayer player, TradeSession session) {
        SimpleContainer own = session.offerOf(player);
        SimpleContainer peer = session.offerOf(session.other(player));
        String peerName = session.other(player).getGameProfile().name();
        // Both menus share the session containers: own is this player's offer and peer is the
        // other player's. Each side's own slots are therefore the other side's peer slots. The
        // peer name goes to the client as screen-opening data.
        ExtendedMenuProvider<String> provider = new ExtendedMenuProvider<>() {
            @Override public Component getDisplayName() {
                return Component.literal("Trade with " + peerName);
            }
            @Override public TradeMenu createMenu(int containerId, Inventory inv, Player menuPlayer) {
                return new TradeMenu(containerId, inv, peerName, own, peer, true);
            }
            @Override public String getScreenOpeningData(ServerPlayer openingPlayer) {
                return peerName;
            }
        };
        player.openMenu(provider);
    }

    /**
     * The server menu copies drive ownLocked for the slot and shift-click checks. The payload
     * carries the same four values from each player's own point of view, own before peer.
     */
    public static void broadcastFlags(TradeSession session) {
        syncServerMenu(session.playerA, session);
        syncServerMenu(session.playerB, session);
        sendFlagsTo(session.playerA, session);
        sendFlagsTo(session.playerB, session);
    }

    private static void syncServerMenu(ServerPlayer player, TradeSession session) {
        // A player whose open window is not a TradeMenu gets only the payload.
        if (player.containerMenu instanceof TradeMenu menu) {
            menu.ownLocked = session.isLocked(player);
            menu.peerLocked = session.isLocked(session.other(player));
            menu.ownConfirmed = session.isConfirmed(player);
            menu.peerConfirmed = session.isConfirmed(session.other(player));
        }
    }

    private static void sendFlagsTo(ServerPlayer player, TradeSession session) {
        ServerPlayNetworking.send(player, new TradeStateSyncPayload(
                session.isLocked(player),
                session.isLocked(session.other(player)),
                session.isConfirmed(player),
                session.isConfirmed(session.other(player))
        ));
    }

    /**
     * Counts calls to tick. Every 200th call runs the request sweep, which is every ten seconds if
     * tick runs once per 20-per-second server tick.
     */
    private static int sweepCounter = 0;

    public static void tick() {
        sweepCounter++;
        if (sweepCounter % 200 == 0) {
            TradeRequestRegistry.sweepExpired();
        }
        if (SESSIONS.isEmpty()) return;
        // Copied into a set so each session is checked once, and so cancel, which removes map
        // entries, does not change the collection being looped over.
        Set<TradeSession> unique = new HashSet<>(SESSIONS.values());
        for (TradeSession session : unique) {
            if (session.closed) continue;
            if (session.playerA.hasDisconnected() || session.playerB.hasDisconnected()) {
                cancel(session, Component.literal("Player disconnected"));
            }
        }
    }

    public static void cancelFor(ServerPlayer player, Component reason) {
        TradeSession session = get(player);
        if (session != null) cancel(session, reason);
    }

    /**
     * closed is set first, so a re-entry through closeContainer, or a later complete, returns at
     * once. Items are returned before the recovery copies are cleared, so a stored copy exists
     * until the items are in an inventory or on the ground.
     */
    public static void cancel(TradeSession session, Component reason) {
        if (session.closed) return;
        session.closed = true;
        session.returnAll();
        PlayerTradeAttachments.clear(session.playerA);
        PlayerTradeAttachments.clear(session.playerB);
        SESSIONS.remove(session.playerA.getUUID());
        SESSIONS.remove(session.playerB.getUUID());
        notifyClosed(session.playerA, reason, false);
        notifyClosed(session.playerB, reason, false);
    }

    public static void complete(TradeSession session) {
        if (session.closed) return;
        session.closed = true;

        // Copied before executeSwap, which moves the stacks out and empties the containers. Only
        // non-empty stacks are kept.
        List<ItemStack> aGave = snapshotContainer(session.offerA);
        List<ItemStack> bGave = snapshotContainer(session.offerB);

        session.executeSwap();

        PlayerTradeAttachments.clear(session.playerA);
        PlayerTradeAttachments.clear(session.playerB);
        SESSIONS.remove(session.playerA.getUUID());
        SESSIONS.remove(session.playerB.getUUID());

        // Uses the overworld's data storage so the log is shared across all dimensions.
        TradeHistoryData history = TradeHistoryData.get(session.playerA.level().getServer().overworld());
        history.record(new TradeHistoryData.Entry(
                System.currentTimeMillis(),
                session.playerA.getUUID(), session.playerA.getGameProfile().name(), aGave,
                session.playerB.getUUID(), session.playerB.getGameProfile().name(), bGave
        ));

        notifyClosed(session.playerA, Component.literal("Trade complete"), true);
        notifyClosed(session.playerB, Component.literal("Trade complete"), true);
    }

    private static List<ItemStack> snapshotContainer(SimpleContainer container) {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) out.add(stack.copy());
        }
        return out;
    }

    private static void notifyClosed(ServerPlayer player, Component reason, boolean success) {
        // Sent before the menu closes, so the client still holds the trade menu (and its peer)
        // when the result arrives.
        ServerPlayNetworking.send(player, new TradeClosedPayload(reason.getString(), success));
        // Any exception from closing is ignored so the other player is still told.
        try { player.closeContainer(); } catch (Throwable ignored) {}
    }
}
