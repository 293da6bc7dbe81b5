/*
 * Registers the server-side receivers for the trade packets and holds their handlers. Each
 * receiver takes the sending player from the context and defers its work with
 * ctx.server().execute, so sessions and the request registry are touched on the server thread. A
 * trade starts in handleRequest, which runs its checks, stores the request and notifies the
 * target. It then passes through handleRespond, which either declines with a cooldown or starts a
 * session. handleLock and handleConfirm follow, and the trade completes once both sides are locked
 * and confirmed. Chat, cancel, blocking and the online list run alongside.
 */
package com.garletro.playertrade.net;

import com.garletro.playertrade.event.TradeRequestRegistry;
import com.garletro.playertrade.net.payload.TradeAcceptRequestPayload;
import com.garletro.playertrade.net.payload.TradeBlockStateSyncPayload;
import com.garletro.playertrade.net.payload.TradeBlockTogglePayload;
import com.garletro.playertrade.net.payload.TradeCancelPayload;
import com.garletro.playertrade.net.payload.TradeChatBroadcastPayload;
import com.garletro.playertrade.net.payload.TradeChatPayload;
import com.garletro.playertrade.net.payload.TradeConfirmPayload;
import com.garletro.playertrade.net.payload.TradeLockPayload;
import com.garletro.playertrade.net.payload.TradeOnlineListRequestPayload;
import com.garletro.playertrade.net.payload.TradeOnlineListResponsePayload;
import com.garletro.playertrade.net.payload.TradeRequestIncomingPayload;
import com.garletro.playertrade.net.payload.TradeRequestPayload;
import com.garletro.playertrade.net.payload.TradeRequestRespondPayload;
import com.garletro.playertrade.trade.PlayerTradeAttachments;
import com.garletro.playertrade.trade.TradeSession;
import com.garletro.playertrade.trade.TradeSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ServerNetHandlers {
    private ServerNetHandlers() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(TradeRequestPayload.TYPE, (payload, ctx) -> {
            ServerPlayer requester = ctx.player();
            ctx.server().execute(() -> handleRequest(requester, payload.target()));
        });
        ServerPlayNetworking.registerGlobalReceiver(TradeRequestRespondPayload.TYPE, (payload, ctx) -> {
            ServerPlayer target = ctx.player();
            ctx.server().execute(() -> handleRespond(target, payload.requester(), payload.accept()));
        });
        ServerPlayNetworking.registerGlobalReceiver(TradeLockPayload.TYPE, (payload, ctx) -> {
            ServerPlayer p = ctx.player();
            ctx.server().execute(() -> handleLock(p, payload.locked()));
        });
        ServerPlayNetworking.registerGlobalReceiver(TradeConfirmPayload.TYPE, (payload, ctx) -> {
            ServerPlayer p = ctx.player();
            ctx.server().execute(() -> handleConfirm(p));
        });
        ServerPlayNetworking.registerGlobalReceiver(TradeCancelPayload.TYPE, (payload, ctx) -> {
            ServerPlayer p = ctx.player();
            // The reason passed to cancelFor names the player who sent the cancel.
            ctx.server().execute(() -> TradeSessionManager.cancelFor(p, Component.literal("Cancelled by " + p.getGameProfile().name())));
        });
        ServerPlayNetworking.registerGlobalReceiver(TradeOnlineListRequestPayload.TYPE, (payload, ctx) -> {
            ServerPlayer requester = ctx.player();
            ctx.server().execute(() -> handleListRequest(requester));
        });
        ServerPlayNetworking.registerGlobalReceiver(TradeChatPayload.TYPE, (payload, ctx) -> {
            ServerPlayer p = ctx.player();
            ctx.server().execute(() -> {
                TradeSession s = TradeSessionManager.get(p);
                // Chat is only relayed inside an open session.
                if (s == null || s.closed) return;
                String text = payload.text();
                if (text == null) return;
                text = text.strip();
                // Length is measured after strip, so only 1 to 256 characters get through. A
                // 300-character message is dropped with no reply.
                if (text.isEmpty() || text.length() > 256) return;
                ServerPlayer other = s.other(p);
                TradeChatBroadcastPayload out = new TradeChatBroadcastPayload(p.getGameProfile().name(), text);
                // The sender gets its own line back as well, so both clients show the same server
                // copy.
                ServerPlayNetworking.send(p, out);
                ServerPlayNetworking.send(other, out);
            });
        });
        ServerPlayNetworking.registerGlobalReceiver(TradeBlockTogglePayload.TYPE, (payload, ctx) -> {
            ServerPlayer p = ctx.player();
            ctx.server().execute(() -> {
                // The flag is stored first and then echoed, so the client's toggle matches the
                // server state.
                PlayerTradeAttachments.setBlocking(p, payload.blocked());
                ServerPlayNetworking.send(p, new TradeBlockStateSyncPayload(payload.blocked()));
                p.sendSystemMessage(Component.literal(payload.blocked() ? "Trade requests blocked." : "Trade requests unblocked."));
            });
        });
    }

    private static void handleListRequest(ServerPlayer requester) {
        List<TradeOnlineListResponsePayload.Entry> out = new ArrayList<>();
        // The list leaves out players in a session or blocking requests. It is only a snapshot,
        // and handleRequest checks both conditions again when a pick arrives.
        for (ServerPlayer p : requester.level().getServer().getPlayerList().getPlayers()) {
            if (p.getUUID().equals(requester.getUUID())) continue;
            if (TradeSessionManager.inSession(p)) continue;
            if (PlayerTradeAttachments.isBlocking(p)) continue;
            out.add(new TradeOnlineListResponsePayload.Entry(p.getUUID(), p.getGameProfile().name()));
        }
        ServerPlayNetworking.send(requester, new TradeOnlineListResponsePayload(out));
    }

    /**
     * The target UUID comes from the client. Every failed check messages the requester, except an
     * in-session requester or a self-target, which are dropped silently.
     */
    private static void handleRequest(ServerPlayer requester, UUID targetUuid) {
        if (TradeSessionManager.inSession(requester)) return;
        // The picker never lists the asker, so a request to oneself is dropped too.
        if (targetUuid.equals(requester.getUUID())) return;
        // getPlayer gives null when no online player has this UUID.
        ServerPlayer target = requester.level().getServer().getPlayerList().getPlayer(targetUuid);
        if (target == null) {
            requester.sendSystemMessage(Component.literal("That player is offline."));
            return;
        }
        if (TradeSessionManager.inSession(target)) {
            requester.sendSystemMessage(Component.literal(target.getGameProfile().name() + " is busy."));
            return;
        }
        if (PlayerTradeAttachments.isBlocking(target)) {
            requester.sendSystemMessage(Component.literal(target.getGameProfile().name() + " has trade requests disabled."));
            return;
        }
        if (TradeRequestRegistry.hasPendingTo(requester.getUUID(), target.getUUID())) {
            requester.sendSystemMessage(Component.literal("You already have a pending request to " + target.getGameProfile().name() + "."));
            return;
        }
        UUID alreadyPending = TradeRequestRegistry.pendingFor(target.getUUID());
        if (alreadyPending != null && !alreadyPending.equals(requester.getUUID())) {
            requester.sendSystemMessage(Component.literal(target.getGameProfile().name() + " is reviewing another trade request, try later."));
            return;
        }
        long cd = TradeRequestRegistry.cooldownRemaining(requester.getUUID(), target.getUUID());
        if (cd > 0) {
            // Rounds up to whole seconds, so 9200 ms left reads as 10s.
            requester.sendSystemMessage(Component.literal("Wait " + (cd / 1000 + 1) + "s before requesting " + target.getGameProfile().name() + " again."));
            return;
        }
        TradeRequestRegistry.put(requester.getUUID(), target.getUUID());
        ServerPlayNetworking.send(target, new TradeRequestIncomingPayload(requester.getUUID(), requester.getGameProfile().name()));
        requester.sendSystemMessage(Component.literal("Trade request sent to " + target.getGameProfile().name() + "."));
    }

    private static void handleRespond(ServerPlayer target, UUID requesterUuid, boolean accept) {
        // consume both checks and removes the request, so a second reply to the same request finds
        // nothing and gets "Request expired.".
        UUID matched = TradeRequestRegistry.consume(target.getUUID(), requesterUuid);
        if (matched == null) {
            target.sendSystemMessage(Component.literal("Request expired."));
            return;
        }
        ServerPlayer requester = target.level().getServer().getPlayerList().getPlayer(requesterUuid);
        // If the requester has left, the request is already used up and no one is told.
        if (requester == null) return;
        if (!accept) {
            // Only a decline sets a cooldown: this requester must wait COOLDOWN_MS before asking
            // this target again.
            TradeRequestRegistry.setCooldown(requester.getUUID(), target.getUUID());
            ServerPlayNetworking.send(requester, new TradeAcceptRequestPayload(target.getGameProfile().name(), false));
            return;
        }
        // Either player may have entered another trade since the request was sent. In that case
        // the accept is dropped silently.
        if (TradeSessionManager.inSession(requester) || TradeSessionManager.inSession(target)) return;
        ServerPlayNetworking.send(requester, new TradeAcceptRequestPayload(target.getGameProfile().name(), true));
        TradeSessionManager.start(requester, target);
    }

    private static void handleLock(ServerPlayer p, boolean locked) {
        TradeSession s = TradeSessionManager.get(p);
        if (s == null || s.closed) return;
        s.setLocked(p, locked);
        // Unlocking clears both confirmations, so after any unlock both players must lock and
        // confirm again.
        if (!locked) { s.confirmedA = false; s.confirmedB = false; }
        TradeSessionManager.broadcastFlags(s);
    }

    private static void handleConfirm(ServerPlayer p) {
        TradeSession s = TradeSessionManager.get(p);
        if (s == null || s.closed) return;
        // A confirm sent before both sides are locked is ignored.
        if (!s.bothLocked()) return;
        s.setConfirmed(p, true);
        // The second confirmation completes the trade. The first only broadcasts the flags so the
        // partner sees it.
        if (s.bothConfirmed()) TradeSessionManager.complete(s);
        else TradeSessionManager.broadcastFlags(s);
    }
}
