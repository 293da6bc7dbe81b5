/*
 * Wires up the client side of player trading. It registers the trade screen factory, receivers for
 * ten server-to-client packets, three key bindings, a per-tick key handler and a HUD element. Each
 * receiver queues its work with execute, so it runs on the client thread alongside the tick
 * handler. An incoming request is kept in three static volatile fields with a 30-second deadline.
 * It is cleared by the accept and decline keys, by the request prompt through clearPending, and by
 * the tick expiry check. Lock, confirm, peer info and peer edit packets are written onto whichever
 * TradeMenu the player has open, and a closed packet shuts the trade screen.
 */
package com.garletro.playertrade.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.garletro.playertrade.PlayerTradeMod;
import com.garletro.playertrade.net.payload.TradeAcceptRequestPayload;
import com.garletro.playertrade.net.payload.TradeBlockStateSyncPayload;
import com.garletro.playertrade.net.payload.TradeChatBroadcastPayload;
import com.garletro.playertrade.net.payload.TradeClosedPayload;
import com.garletro.playertrade.net.payload.TradeOnlineListResponsePayload;
import com.garletro.playertrade.net.payload.TradePeerEditPayload;
import com.garletro.playertrade.net.payload.TradePeerInfoPayload;
import com.garletro.playertrade.net.payload.TradeRecoveryPayload;
import com.garletro.playertrade.net.payload.TradeRequestIncomingPayload;
import com.garletro.playertrade.net.payload.TradeRequestRespondPayload;
import com.garletro.playertrade.net.payload.TradeStateSyncPayload;
import com.garletro.playertrade.trade.TradeMenu;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import org.lwjgl.glfw.GLFW;

public class PlayerTradeClient implements ClientModInitializer {

    /** Current pending incoming request, or null when idle. */
    private static volatile UUID pendingRequesterUuid = null;
    /**
     * Set and cleared together with the uuid, but only the uuid is tested to decide whether a
     * request is pending.
     */
    private static volatile String pendingRequesterName = null;
    /** Wall-clock millis from {@link System#currentTimeMillis()} at which the pending request expires. */
    private static volatile long pendingExpiresAtMs = 0L;

    /**
     * A request received at time T can be answered until T + 30000 ms. After that, tickKeys drops
     * it and respondLatest refuses it.
     */
    private static final long PENDING_TTL_MS = 30_000L;

    /**
     * Assigned in onInitializeClient before the tick callback is registered, so tickKeys never
     * reads them as null.
     */
    private static KeyMapping openPickerKey;
    private static KeyMapping acceptLatestKey;
    private static KeyMapping declineLatestKey;

    /**
     * The three accessors read separate volatile fields, so a caller reading two of them can mix
     * values if a new request is stored between the reads.
     */
    public static String pendingRequesterName() {
        return pendingRequesterName;
    }

    public static UUID pendingRequesterUuid() {
        return pendingRequesterUuid;
    }

    public static long pendingExpiresAtMs() {
        return pendingExpiresAtMs;
    }

    // ==========================
    // Toast IDs & sound helpers
    // ==========================

    /** One toast id per toast kind. */
    private static final SystemToast.SystemToastId TOAST_REQUEST   = new SystemToast.SystemToastId(7_000L);
    /**
     * Response and closed toasts use separate id objects even though both are built from the same
     * value, so each kind keeps its own toast identity.
     */
    private static final SystemToast.SystemToastId TOAST_RESPONSE  = new SystemToast.SystemToastId(5_000L);
    private static final SystemToast.SystemToastId TOAST_CLOSED    = new SystemToast.SystemToastId(5_000L);
    private static final SystemToast.SystemToastId TOAST_RECOVERY  = new SystemToast.SystemToastId(8_000L);

    private static void toast(Minecraft mc, SystemToast.SystemToastId id, Component title, Component body) {
        SystemToast.add(mc.getToastManager(), id, title, body);
    }

    /** Play a UI sound to the local player, but only when {@link ClientConfig#soundsEnabled()}. */
    static void playUiSound(SoundEvent event, float vol, float pitch) {
        // The setting is checked first, so muted sounds skip the player lookup entirely.
        if (!ClientConfig.soundsEnabled()) return;
        Minecraft mc = Minecraft.getInstance();
        // There is no local player outside a world, so the sound is skipped instead of
        // dereferencing null.
        if (mc.player == null) return;
        mc.player.playSound(event, vol, pitch);
    }

    /**
     * Runs once at client start-up. The receivers can be registered in any order, but the key
     * bindings must be assigned before the tick callback that reads them.
     */
    @Override
    public void onInitializeClient() {
        // Register screen factories
        MenuScreens.register(PlayerTradeMod.TRADE_MENU,
                (menu, inv, title) -> new TradeScreen(menu, inv, title));

        // S2C: incoming trade request -> stash + sound + toast
        ClientPlayNetworking.registerGlobalReceiver(TradeRequestIncomingPayload.TYPE,
                (payload, context) -> {
                    // Work is queued with execute so it runs on the client thread, where tickKeys
                    // also reads and clears the pending fields.
                    Minecraft mc = context.client();
                    mc.execute(() -> {
                        pendingRequesterUuid = payload.requesterUuid();
                        pendingRequesterName = payload.requesterName();
                        // A newer request replaces any older one and restarts the window. For
                        // example, a request received at 1,000,000 ms expires at 1,030,000 ms.
                        pendingExpiresAtMs = System.currentTimeMillis() + PENDING_TTL_MS;
                        // Audible + toast alert.
                        playUiSound(SoundEvents.NOTE_BLOCK_PLING.value(), 0.8f, 1.2f);
                        toast(mc, TOAST_REQUEST,
                                Component.literal("Trade Request").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                                Component.literal(payload.requesterName() + " wants to trade. Press J to accept."));
                        // The prompt opens only when no other screen is open, so it never
                        // replaces one in use.
                        if (mc.screen == null) {
                            mc.setScreen(new TradeRequestScreen(payload.requesterUuid(), payload.requesterName()));
                        }
                    });
                });

        // S2C: player list response for picker
        ClientPlayNetworking.registerGlobalReceiver(TradeOnlineListResponsePayload.TYPE,
                (payload, context) -> {
                    Minecraft mc = context.client();
                    mc.execute(() -> {
                        // The list is stored even when no picker is open, and an open picker is
                        // rebuilt at once to show it.
                        PlayerPickerScreen.receiveList(payload.entries());
                        // If picker is open, re-render
                        if (mc.screen instanceof PlayerPickerScreen picker) picker.rebuild();
                    });
                });

        // S2C: block-state sync from server
        ClientPlayNetworking.registerGlobalReceiver(TradeBlockStateSyncPayload.TYPE,
                (payload, context) -> {
                    // The server's block state overwrites the local flag that the settings screen
                    // shows and toggles.
                    context.client().execute(() -> PlayerPickerScreen.setBlocking(payload.blocked()));
                });

        // S2C: peer edit ping -> record the time of the other player's last edit on the local menu.
        ClientPlayNetworking.registerGlobalReceiver(TradePeerEditPayload.TYPE,
                (payload, context) -> {
                    Minecraft mc = context.client();
                    mc.execute(() -> {
                        // The ping is dropped if no trade menu is open, for example when it
                        // arrives just after the menu closed.
                        if (mc.player == null) return;
                        if (mc.player.containerMenu instanceof TradeMenu trade) {
                            // Holds the local time of arrival, not a time sent by the server.
                            trade.peerLastEditMs = System.currentTimeMillis();
                        }
                    });
                });

        // S2C: cache the other trader's UUID on the open trade menu
        ClientPlayNetworking.registerGlobalReceiver(TradePeerInfoPayload.TYPE,
                (payload, context) -> {
                    Minecraft mc = context.client();
                    mc.execute(() -> {
                        if (mc.player == null) return;
                        if (mc.player.containerMenu instanceof TradeMenu trade) {
                            // Kept on the menu so that a successful close can add this peer to the
                            // recent traders.
                            trade.peerUuid = payload.peerUuid();
                        }
                    });
                });

        // S2C: server returned items from an interrupted trade. Just a toast note.
        ClientPlayNetworking.registerGlobalReceiver(TradeRecoveryPayload.TYPE,
                (payload, context) -> {
                    Minecraft mc = context.client();
                    mc.execute(() -> {
                        // The word is pluralised by count: 1 gives "Returned 1 stack", while 3
                        // gives "Returned 3 stacks", and 0 also takes the plural.
                        toast(mc, TOAST_RECOVERY,
                                Component.literal("Items Recovered").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                                Component.literal("Returned " + payload.stackCount() + " stack"
                                        + (payload.stackCount() == 1 ? "" : "s")
                                        + " from an interrupted trade."));
                    });
                });

        // S2C: trade chat broadcast -> prefixed system message via mc.player.sendSystemMessage
        ClientPlayNetworking.registerGlobalReceiver(TradeChatBroadcastPayload.TYPE,
                (payload, context) -> {
                    Minecraft mc = context.client();
                    mc.execute(() -> {
                        if (mc.player == null) return;
                        // Built from three coloured parts, so the text "hi" from a sender reads
                        // "[Trade] <sender>: hi".
                        Component line =
                                Component.literal("[Trade] ")
                                        .withStyle(s -> s.withColor(ChatFormatting.GOLD))
                                        .append(Component.literal(payload.senderName() + ": ")
                                                .withStyle(s -> s.withColor(ChatFormatting.YELLOW)))
                                        .append(Component.literal(payload.text())
                                                .withStyle(s -> s.withColor(ChatFormatting.WHITE)));
                        mc.player.sendSystemMessage(line);
                    });
                });

        // S2C: response to our outgoing request. accepted=true means the other player
        // opened the trade window; accepted=false means the request was declined.
        ClientPlayNetworking.registerGlobalReceiver(TradeAcceptRequestPayload.TYPE,
                (payload, context) -> {
                    Minecraft mc = context.client();
                    mc.execute(() -> {
                        if (mc.player == null) return;
                        // One accepted flag picks the title, body, sound and pitch: accepted gives
                        // a pling at pitch 1.6, and declined gives a bass at pitch 0.8.
                        Component title = payload.accepted()
                                ? Component.literal("Trade Accepted").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                                : Component.literal("Trade Declined").withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
                        Component body = payload.accepted()
                                ? Component.literal(payload.otherName() + " opened the trade window.")
                                : Component.literal(payload.otherName() + " declined your request.");
                        toast(mc, TOAST_RESPONSE, title, body);
                        playUiSound(payload.accepted()
                                ? SoundEvents.NOTE_BLOCK_PLING.value()
                                : SoundEvents.NOTE_BLOCK_BASS.value(),
                                0.7f, payload.accepted() ? 1.6f : 0.8f);
                    });
                });

        // S2C: lock + confirm flags. We update the live TradeMenu if present.
        ClientPlayNetworking.registerGlobalReceiver(TradeStateSyncPayload.TYPE,
                (payload, context) -> {
                    Minecraft mc = context.client();
                    mc.execute(() -> {
                        // Delegated so that reading the old flags and writing the new ones happen
                        // in one client-thread task.
                        applyFlags(mc, payload);
                    });
                });

        // Keybindings (multiplayer category).
        openPickerKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.playertrade.open_picker",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_K,
                KeyMapping.Category.MULTIPLAYER));
        // The accept and decline keys act on the stored request from anywhere, without the prompt
        // screen being open.
        acceptLatestKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.playertrade.accept_latest",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_J,
                KeyMapping.Category.MULTIPLAYER));
        declineLatestKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.playertrade.decline_latest",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_SEMICOLON,
                KeyMapping.Category.MULTIPLAYER));

        // Registered after all three bindings are assigned, because tickKeys dereferences them on
        // every tick.
        ClientTickEvents.END_CLIENT_TICK.register(PlayerTradeClient::tickKeys);

        // Register HUD element for the incoming-request badge.
        HudElementRegistry.addLast(
                PlayerTradeMod.id("incoming_badge"),
                new IncomingRequestHud());

        // S2C: trade closed -> clear menu/screen and toast
        ClientPlayNetworking.registerGlobalReceiver(TradeClosedPayload.TYPE,
                (payload, context) -> {
                    Minecraft mc = context.client();
                    mc.execute(() -> {
                        if (mc.player == null) return;
                        Component title = payload.success()
                                ? Component.literal("Trade Complete").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                                : Component.literal("Trade Ended").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
                        toast(mc, TOAST_CLOSED, title, Component.literal(payload.reason()));
                        // Only a successful close plays a sound and records the peer. A failed
                        // close only shows its toast.
                        if (payload.success()) {
                            playUiSound(SoundEvents.PLAYER_LEVELUP, 0.7f, 1.4f);
                            // Bump recents ring if we actually know the other side.
                            if (mc.player != null) {
                                // The peer is recorded only if the menu is still open and a peer
                                // info packet has already set peerUuid.
                                if (mc.player.containerMenu instanceof TradeMenu m && m.peerUuid != null) {
                                    ClientConfig.addRecentTrader(m.peerUuid);
                                }
                            }
                        }
                        // Only the trade screen is closed. Any other open screen stays.
                        if (mc.screen instanceof TradeScreen) {
                            mc.setScreen(null);
                        }
                    });
                });
    }

    /** Drained per tick. K opens picker, J/semicolon respond to latest request. */
    private static void tickKeys(Minecraft mc) {
        // Without a player, queued presses are left unconsumed and expiry is not checked until a
        // player exists.
        if (mc.player == null) return;

        // Each loop drains every press queued this tick. Several K presses open the picker once,
        // because later presses see a screen already open.
        while (openPickerKey.consumeClick()) {
            if (mc.screen == null) {
                mc.setScreen(new PlayerPickerScreen());
            }
        }
        // With two presses in one tick, the first response clears the request, so the second finds
        // nothing and prints the no-pending message.
        while (acceptLatestKey.consumeClick()) {
            respondLatest(mc, true);
        }
        while (declineLatestKey.consumeClick()) {
            respondLatest(mc, false);
        }

        // Drop the pending request if it expired client-side.
        if (pendingRequesterUuid != null
                && System.currentTimeMillis() > pendingExpiresAtMs) {
            pendingRequesterUuid = null;
            pendingRequesterName = null;
        }
    }

    private static void respondLatest(Minecraft mc, boolean accept) {
        // Copied into a local so the null check and the send use the same value.
        UUID reqUuid = pendingRequesterUuid;
        // The time is checked again here because the tick's expiry step runs after key handling,
        // so a stale request may still be stored.
        if (reqUuid == null || System.currentTimeMillis() > pendingExpiresAtMs) {
            if (mc.player != null) {
                mc.player.sendSystemMessage(Component.literal("No pending trade request."));
            }
            return;
        }
        // The expiry field is left as it is, because a null uuid alone marks the idle state.
        ClientPlayNetworking.send(new TradeRequestRespondPayload(reqUuid, accept));
        pendingRequesterUuid = null;
        pendingRequesterName = null;
        // If the request accept/close modal happens to be open, close it.
        if (mc.screen instanceof TradeRequestScreen) {
            mc.setScreen(null);
        }
    }

    /** The request prompt answered the request, so it is cleared as J and ; clear it. */
    static void clearPending() {
        // Leaves pendingExpiresAtMs unchanged, since the null uuid is what marks no pending
        // request.
        pendingRequesterUuid = null;
        pendingRequesterName = null;
    }

    /**
     * Apply a lock/confirm sync to the currently-open trade menu; detect false&rarr;true
     * transitions on either side and record the start of a short visual flash.
     */
    private static void applyFlags(Minecraft mc, TradeStateSyncPayload p) {
        if (mc.player == null) return;
        // Syncs that arrive with no trade menu open are dropped.
        if (!(mc.player.containerMenu instanceof TradeMenu menu)) return;

        // The old values are captured before being overwritten, so only false-to-true edges start
        // flashes and sounds. A flag going back to false starts nothing.
        boolean wasOwnLocked   = menu.ownLocked;
        boolean wasPeerLocked  = menu.peerLocked;
        boolean wasOwnConfirmed = menu.ownConfirmed;
        boolean wasPeerConfirmed = menu.peerConfirmed;

        menu.ownLocked   = p.ownLocked();
        menu.peerLocked  = p.peerLocked();
        menu.ownConfirmed  = p.ownConfirmed();
        menu.peerConfirmed = p.peerConfirmed();

        long now = System.currentTimeMillis();

        // Detect & store flash starts.
        if (!wasOwnLocked && menu.ownLocked)       { menu.ownFlashStartMs = now;  menu.ownFlashConfirm = false; }
        // Confirm checks run after lock checks. If one sync both locks and confirms the same side,
        // both set the same start time and the confirm flash wins, leaving the side's
        // flash-confirm flag true.
        if (!wasPeerLocked && menu.peerLocked)     { menu.peerFlashStartMs = now; menu.peerFlashConfirm = false; }
        if (!wasOwnConfirmed && menu.ownConfirmed) { menu.ownFlashStartMs = now;  menu.ownFlashConfirm = true; }
        if (!wasPeerConfirmed && menu.peerConfirmed) { menu.peerFlashStartMs = now; menu.peerFlashConfirm = true; }

        // Click on a new lock, pling on a new confirm.
        if ((!wasOwnLocked && menu.ownLocked) || (!wasPeerLocked && menu.peerLocked)) {
            // Plays one click even when both sides lock in the same sync, because the two edges
            // are combined with OR.
            playUiSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.6f, 1.5f);
        }
        if ((!wasOwnConfirmed && menu.ownConfirmed) || (!wasPeerConfirmed && menu.peerConfirmed)) {
            playUiSound(SoundEvents.NOTE_BLOCK_PLING.value(), 0.5f, 1.7f);
        }
    }
}
