/*
 * Turns a server-side use-entity click into a trade request when a player shift-clicks another
 * player with an empty main hand. A chain of guards returns PASS for any other click, so normal
 * interaction goes on. Past the guards, every outcome answers the requester with a chat message
 * and returns SUCCESS. The checks run in order: session state, the target's blocking flag, a live
 * request already sent by this requester, a live request from someone else, and the per-pair
 * cooldown in TradeRequestRegistry. Only when all of them pass is the request stored and
 * TradeRequestIncomingPayload sent to the target's client. ServerNetHandlers.handleRequest runs
 * closely matching checks for requests picked from the online list.
 */
package com.garletro.playertrade.event;

import com.garletro.playertrade.net.payload.TradeRequestIncomingPayload;
import com.garletro.playertrade.trade.PlayerTradeAttachments;
import com.garletro.playertrade.trade.TradeSessionManager;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public final class TradeInteractHandler {
    private TradeInteractHandler() {}

    public static InteractionResult onUseEntity(Player player, Level level, InteractionHand hand, Entity target, EntityHitResult hit) {
        // On the client the callback returns PASS at once, because the request and session state
        // below is kept on the server.
        if (level.isClientSide()) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer requester)) return InteractionResult.PASS;
        if (!(target instanceof ServerPlayer targetPlayer)) return InteractionResult.PASS;
        // Only the main-hand pass is handled, so a click that is also tried with the off hand
        // cannot send a second request.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!player.isShiftKeyDown()) return InteractionResult.PASS;
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        if (requester.getUUID().equals(targetPlayer.getUUID())) return InteractionResult.PASS;

        if (TradeSessionManager.inSession(requester)) {
            requester.sendSystemMessage(Component.literal("You are already in a trade."));
            return InteractionResult.SUCCESS;
        }
        if (TradeSessionManager.inSession(targetPlayer)) {
            requester.sendSystemMessage(Component.literal(
                targetPlayer.getGameProfile().name() + " is already trading."));
            return InteractionResult.SUCCESS;
        }
        if (PlayerTradeAttachments.isBlocking(targetPlayer)) {
            requester.sendSystemMessage(Component.literal(
                targetPlayer.getGameProfile().name() + " has trade requests disabled."));
            return InteractionResult.SUCCESS;
        }
        if (TradeRequestRegistry.hasPendingTo(requester.getUUID(), targetPlayer.getUUID())) {
            requester.sendSystemMessage(Component.literal(
                "You already have a pending request to " + targetPlayer.getGameProfile().name() + "."));
            return InteractionResult.SUCCESS;
        }
        // pendingFor also drops an expired entry, so a stale request from someone else no longer
        // blocks this one.
        UUID alreadyPending = TradeRequestRegistry.pendingFor(targetPlayer.getUUID());
        if (alreadyPending != null && !alreadyPending.equals(requester.getUUID())) {
            requester.sendSystemMessage(Component.literal(
                targetPlayer.getGameProfile().name() + " is reviewing another trade request, try later."));
            return InteractionResult.SUCCESS;
        }
        long cd = TradeRequestRegistry.cooldownRemaining(requester.getUUID(), targetPlayer.getUUID());
        if (cd > 0) {
            requester.sendSystemMessage(Component.literal(
                "Wait " + (cd / 1000 + 1) + "s before requesting again."));
            return InteractionResult.SUCCESS;
        }
        // The entry is stored before the notice goes out, so a quick reply from the target finds
        // it in consume.
        TradeRequestRegistry.put(requester.getUUID(), targetPlayer.getUUID());
        ServerPlayNetworking.send(targetPlayer, new TradeRequestIncomingPayload(requester.getUUID(), requester.getGameProfile().name()));
        requester.sendSystemMessage(Component.literal(
            "Trade request sent to " + targetPlayer.getGameProfile().name() + "."));
        return InteractionResult.SUCCESS;
    }
}
