/*
 * Drives the client screens end to end against an in-process server: the player picker opened by
 * K, the settings screen, the toast, prompt and badge for an incoming request, the J and semicolon
 * shortcuts, the lock and confirm flow, the guard on confirming after a peer edit, and the trade
 * chat box. Each test builds a fresh server and adds a numeric suffix to every player name, so
 * names and saved config entries from earlier tests cannot collide. The local client MC joins as
 * Alex plus that suffix. Most steps press a key or click a label and then tick the server, so
 * packets both ways are handled before the assertions run.
 */
package com.garletro.playertrade;

import static com.garletro.playertrade.TestGame.MC;
import static com.garletro.playertrade.TestGame.click;
import static com.garletro.playertrade.TestGame.join;
import static com.garletro.playertrade.TestGame.lastChat;
import static com.garletro.playertrade.TestGame.point;
import static com.garletro.playertrade.TestGame.received;
import static com.garletro.playertrade.TestGame.shown;
import static com.garletro.playertrade.TestGame.tick;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletro.playertrade.client.ClientConfig;
import com.garletro.playertrade.client.PlayerPickerScreen;
import com.garletro.playertrade.client.PlayerTradeClient;
import com.garletro.playertrade.client.SettingsScreen;
import com.garletro.playertrade.client.TradeRequestScreen;
import com.garletro.playertrade.client.TradeScreen;
import com.garletro.playertrade.net.payload.TradeAcceptRequestPayload;
import com.garletro.playertrade.net.payload.TradeChatBroadcastPayload;
import com.garletro.playertrade.net.payload.TradeConfirmPayload;
import com.garletro.playertrade.net.payload.TradeLockPayload;
import com.garletro.playertrade.net.payload.TradeRequestIncomingPayload;
import com.garletro.playertrade.net.payload.TradeRequestPayload;
import com.garletro.playertrade.net.payload.TradeRequestRespondPayload;
import com.garletro.playertrade.trade.PlayerTradeAttachments;
import com.garletro.playertrade.trade.TradeMenu;
import com.garletro.playertrade.trade.TradeSessionManager;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 3, 4, 5, 6, 7 and 11 on the client, driven by keys, clicks and typing. */
class ClientTest {
    /**
     * Static, so it keeps counting across tests, and each test's suffix differs from every earlier
     * one; pre-increment makes the first suffix 1.
     */
    private static int worlds;
    private MinecraftServer server;
    private ServerPlayer alex;
    private String suffix;

    @BeforeEach
    void join() {
        server = TestGame.newServer();
        suffix = "" + ++worlds;
        alex = MC.join(server, "Alex" + suffix);
    }

    /**
     * Joins a remote player whose name carries this test's suffix.
     */
    private ServerPlayer other(String name) {
        return TestGame.join(server, name + suffix);
    }

    /**
     * Ticks after the key press so that any packet the key sent is handled on the server.
     */
    private void key(int key) {
        MC.pressKey(key);
        tick(server);
    }

    /** Bob asks Alex, who accepts on the prompt. */
    private ServerPlayer tradeWithBob() {
        ServerPlayer bob = other("Bob");
        bob.send(new TradeRequestPayload(alex.getUUID()));
        tick(server);
        click("[Accept]");
        tick(server);
        return bob;
    }

    /**
     * Returns the newest toast; this fails with an index error if no toast has been shown yet.
     */
    private static String lastToast() {
        return MC.getToastManager().toasts.get(MC.getToastManager().toasts.size() - 1);
    }

    /**
     * Reads the file the client saves its settings to, so tests can check that a click was
     * persisted.
     */
    private String config() throws Exception {
        return Files.readString(FabricLoader.getInstance().getConfigDir().resolve("playertrade.properties"));
    }

    @Test
    void kOpensThePickerWhichOrdersSearchesPagesAndSendsTheRequest() throws Exception {
        // With nobody else online, the picker shows its empty state.
        key(GLFW.GLFW_KEY_K);
        assertInstanceOf(PlayerPickerScreen.class, MC.screen);
        assertTrue(shown("No players available"));
        for (int i = 1; i <= 9; i++) other("P" + i);
        // Players are listed in join order with Alex at index 0, so index 7 is P7, which becomes a
        // recent trader.
        ClientConfig.addRecentTrader(server.getPlayerList().getPlayers().get(7).getUUID());
        // Refresh fetches a new list from the server so the nine new players appear.
        click("[Refresh]");
        tick(server);
        // With P7 sorted first as a recent trader and P1 to P6 after it, the star at occurrence
        // index 5 belongs to P5.
        click("☆", 5);
        tick(server);
        assertTrue(config().contains("favorites=" + server.getPlayerList().getPlayers().get(5).getUUID()));
        // Starring a player only saves a favorite; it sends no request to that player.
        assertTrue(received(server.getPlayerList().getPlayers().get(5), TradeRequestIncomingPayload.class).isEmpty());
        // The expected first page is favorite P5, then recent P7, then the rest in join order,
        // seven rows per page.
        String[] firstPage = {"P5", "P7", "P1", "P2", "P3", "P4", "P6"};
        // Rows are 22 pixels apart, measured from the y of the first row.
        for (int i = 0; i < 7; i++) assertEquals(point(firstPage[0] + suffix, 0)[1] + 22 * i, point(firstPage[i] + suffix, 0)[1]);
        assertTrue(shown("1 / 2"));
        click("[>]");
        // The second page holds the two remaining players, P8 and P9.
        assertTrue(shown("P9" + suffix) && shown("2 / 2") && !shown("P5" + suffix));
        click("[<]");
        // The search text filters rows by name, so P5 drops out.
        MC.type("P3");
        assertTrue(shown("P3" + suffix) && !shown("P5" + suffix));
        MC.type("x");
        assertTrue(shown("No matches"));
        // Backspace turns "P3x", which matched nobody, back into "P3" so its row can be clicked.
        MC.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        // Clicking a row sends the request and closes the picker.
        click("P3" + suffix);
        tick(server);
        assertNull(MC.screen);
        ServerPlayer p3 = server.getPlayerList().getPlayers().get(3), p4 = server.getPlayerList().getPlayers().get(4);
        assertEquals(1, received(p3, TradeRequestIncomingPayload.class).size());
        // P3 declines, and the client turns the answer into a toast naming the player.
        p3.send(new TradeRequestRespondPayload(alex.getUUID(), false));
        tick(server);
        assertEquals("Trade Declined: P3" + suffix + " declined your request.", lastToast());
        // Sends a request straight through the networking API instead of through the picker.
        ClientPlayNetworking.send(new TradeRequestPayload(p4.getUUID()));
        tick(server);
        // P4 accepts, which opens the trade screen on the client as well as the toast.
        p4.send(new TradeRequestRespondPayload(alex.getUUID(), true));
        tick(server);
        assertEquals("Trade Accepted: P4" + suffix + " opened the trade window.", lastToast());
        assertInstanceOf(TradeScreen.class, MC.screen);
    }

    @Test
    void settingsFlipBlockingCycleTheBadgeCornerAndToggleSounds() throws Exception {
        key(GLFW.GLFW_KEY_K);
        click("[Settings]");
        assertInstanceOf(SettingsScreen.class, MC.screen);
        // The blocking button's label shows the current state, and clicking it flips the
        // server-side flag once the server ticks.
        click("[Accepting]");
        tick(server);
        assertTrue(PlayerTradeAttachments.isBlocking(alex));
        assertTrue(shown("[Blocked]"));
        click("[Blocked]");
        tick(server);
        assertFalse(PlayerTradeAttachments.isBlocking(alex));
        // The corner may be whatever an earlier test left, so the test reads it, clicks its label
        // and expects next(), saved at once.
        ClientConfig.Corner corner = ClientConfig.badgeCorner();
        click("[" + corner.label() + "]");
        assertEquals(corner.next(), ClientConfig.badgeCorner());
        assertTrue(config().contains("badgeCorner=" + ClientConfig.badgeCorner().name()));
        // The sounds button is labelled with the current state, so the test reads that first; the
        // second click puts the setting back for later tests.
        boolean sounds = ClientConfig.soundsEnabled();
        click(sounds ? "[On]" : "[Off]");
        assertTrue(config().contains("soundsEnabled=" + !sounds));
        click(sounds ? "[Off]" : "[On]");
        // Done returns to the picker that opened the settings.
        click("[Done]");
        assertInstanceOf(PlayerPickerScreen.class, MC.screen);
    }

    @Test
    void anIncomingRequestShowsToastSoundPromptAndTheBadgeInTheChosenCorner() throws Exception {
        ServerPlayer bob = other("Bob");
        bob.send(new TradeRequestPayload(alex.getUUID()));
        tick(server);
        assertEquals("Trade Request: Bob" + suffix + " wants to trade. Press J to accept.",
                lastToast());
        // The request plays a pling as the first recorded sound.
        assertEquals("block.note_block.pling", MC.player.sounds.get(0));
        assertInstanceOf(TradeRequestScreen.class, MC.screen);
        // Expected badge positions indexed by Corner ordinal, with x 14 or 482 and y 12 or 262 for
        // the four corners of the screen.
        int[][] corners = {{14, 12}, {482, 12}, {14, 262}, {482, 262}};
        for (ClientConfig.Corner corner : ClientConfig.Corner.values()) {
            ClientConfig.setBadgeCorner(corner);
            assertArrayEquals(corners[corner.ordinal()], point("Trade Request", 0), corner.name());
        }
        assertTrue(shown("30s"));
        // Moving 10,500 ms leaves 19,500 ms, which the badge shows as 20s, so the part second is
        // not dropped.
        TestGame.pass(PlayerTradeClient.class, "pendingExpiresAtMs", 10_500);
        assertTrue(shown("20s"));
        click("[Decline]");
        tick(server);
        assertNull(MC.screen);
        // Decline answers the requester with accepted set to false under Alex's name.
        assertEquals(List.of(new TradeAcceptRequestPayload("Alex" + suffix, false)), received(bob, TradeAcceptRequestPayload.class));
        assertNull(point("Trade Request", 0));
        // J after the answer finds nothing pending.
        key(GLFW.GLFW_KEY_J);
        assertEquals("No pending trade request.", lastChat(MC.player));
        // With sounds off, Cy's request adds no sound, so the list still holds only the first
        // pling.
        ClientConfig.setSoundsEnabled(false);
        other("Cy").send(new TradeRequestPayload(alex.getUUID()));
        tick(server);
        ClientConfig.setSoundsEnabled(true);
        assertEquals(1, MC.player.sounds.size());
    }

    @Test
    void jAcceptsSemicolonDeclinesAndEachAnswersOnce() throws Exception {
        ServerPlayer bob = other("Bob"), cy = other("Cy");
        bob.send(new TradeRequestPayload(alex.getUUID()));
        tick(server);
        // Escape only closes the prompt; the request stays pending, so J can still accept it.
        key(GLFW.GLFW_KEY_ESCAPE);
        key(GLFW.GLFW_KEY_J);
        tick(server);
        assertTrue(TradeSessionManager.inSession(bob));
        assertInstanceOf(TradeScreen.class, MC.screen);
        // A request can be answered only once, so a second J finds nothing pending.
        key(GLFW.GLFW_KEY_ESCAPE);
        key(GLFW.GLFW_KEY_J);
        assertEquals("No pending trade request.", lastChat(MC.player));
        cy.send(new TradeRequestPayload(alex.getUUID()));
        tick(server);
        key(GLFW.GLFW_KEY_ESCAPE);
        // Semicolon declines the pending request from Cy.
        key(GLFW.GLFW_KEY_SEMICOLON);
        tick(server);
        assertEquals(List.of(new TradeAcceptRequestPayload("Alex" + suffix, false)), received(cy, TradeAcceptRequestPayload.class));
        other("Di").send(new TradeRequestPayload(alex.getUUID()));
        tick(server);
        key(GLFW.GLFW_KEY_ESCAPE);
        // After 30,001 ms the request has lapsed, so J reports nothing pending and the badge is
        // gone.
        TestGame.pass(PlayerTradeClient.class, "pendingExpiresAtMs", 30_001);
        key(GLFW.GLFW_KEY_J);
        assertEquals("No pending trade request.", lastChat(MC.player));
        assertNull(point("Trade Request", 0));
    }

    @Test
    void theTradeScreenFollowsTheFlagsAndAddsThePeerToRecentTraders() {
        ServerPlayer bob = tradeWithBob();
        // At the start the screen shows the peer's name, a hint, and Confirm greyed out until both
        // sides lock.
        assertTrue(shown("Trading with Bob" + suffix) && shown("Place items, then Lock") && shown("[Confirm] (inactive)"));
        click("[Lock]");
        tick(server);
        assertTrue(shown("[Unlock]") && shown("LOCKED") && shown("Waiting for them to lock") && shown("[Confirm] (inactive)"));
        TradeMenu menu = (TradeMenu) MC.player.containerMenu;
        // Locking starts the own panel's flash in lock mode, not confirm mode, while the peer
        // panel has not flashed yet.
        assertTrue(menu.ownFlashStartMs > 0 && !menu.ownFlashConfirm && menu.peerFlashStartMs == 0);
        assertEquals("ui.button.click", MC.player.sounds.get(MC.player.sounds.size() - 1));
        click("[Unlock]");
        tick(server);
        assertTrue(shown("[Lock]") && !shown("LOCKED"));
        // Alex locks before Bob's lock packet is handled, so both are locked after the next tick.
        click("[Lock]");
        bob.send(new TradeLockPayload(true));
        tick(server);
        assertTrue(shown("Both locked — press Confirm"));
        click("[Confirm]");
        tick(server);
        assertTrue(shown("✓ CONFIRMED") && shown("Waiting for them to confirm") && shown("[Waiting…] (inactive)"));
        // The own flash is now in confirm mode; the peer's flash has started but is not in confirm
        // mode because Bob has not confirmed.
        assertTrue(menu.ownFlashConfirm && menu.peerFlashStartMs > 0 && !menu.peerFlashConfirm);
        assertEquals("block.note_block.pling", MC.player.sounds.get(MC.player.sounds.size() - 1));
        // Bob's confirm completes the trade, closing the screen and moving Bob to the front of
        // recent traders.
        bob.send(new TradeConfirmPayload());
        tick(server);
        assertNull(MC.screen);
        assertEquals("Trade Complete: Trade complete", lastToast());
        assertEquals(bob.getUUID(), ClientConfig.recentTraders().get(0));
    }

    @Test
    void confirmRightAfterAPeerEditAsksHoldUpUntilThatEditIsAcknowledged() {
        ServerPlayer bob = tradeWithBob();
        // Bob shift-clicks two diamonds from INV_START into his offer, and they show on Alex's
        // screen at PEER_START.
        TestGame.give(bob, 9, "diamond", 2);
        bob.clickSlot(TradeMenu.INV_START, 0, ClickType.QUICK_MOVE);
        tick(server);
        assertTrue(shown("#" + TradeMenu.PEER_START + " 2× Diamond"));
        click("[Lock]");
        bob.send(new TradeLockPayload(true));
        tick(server);
        // Confirming right after that peer edit opens a warning screen instead of confirming.
        click("[Confirm]");
        assertInstanceOf(ConfirmScreen.class, MC.screen);
        assertTrue(shown("Hold up"));
        // Cancel in the warning leaves Alex unconfirmed on the server.
        click("[Cancel]");
        tick(server);
        assertFalse(TradeSessionManager.get(alex).isConfirmed(alex));
        // Choosing Confirm trade in the warning does confirm.
        click("[Confirm]");
        click("[Confirm trade]");
        tick(server);
        assertTrue(TradeSessionManager.get(alex).isConfirmed(alex));
        // Bob unlocks and relocks without changing any items, so the next Confirm skips the
        // warning and the trade screen stays open.
        bob.send(new TradeLockPayload(false));
        tick(server);
        bob.send(new TradeLockPayload(true));
        tick(server);
        click("[Confirm]");
        assertInstanceOf(TradeScreen.class, MC.screen);
        tick(server);
        assertTrue(TradeSessionManager.get(alex).isConfirmed(alex));
    }

    @Test
    void chatBoxSendsOnEnterRunsSlashCommandsAndEscapeTwiceCancels() {
        ServerPlayer bob = tradeWithBob();
        // Alex offers four emeralds so that closing the trade has something to hand back.
        TestGame.give(alex, 9, "emerald", 4);
        alex.clickSlot(TradeMenu.INV_START, 0, ClickType.QUICK_MOVE);
        // The chat box's placeholder names the peer, and clicking it gives the box the typed text.
        click("|Message Bob" + suffix + " — Enter to send|");
        MC.type("hi there");
        key(GLFW.GLFW_KEY_ENTER);
        // Enter sends the line: Alex sees it in chat and Bob receives exactly one broadcast.
        assertEquals("[Trade] Alex" + suffix + ": hi there", lastChat(MC.player));
        assertEquals(1, received(bob, TradeChatBroadcastPayload.class).size());
        // A line starting with a slash runs as a command instead of being sent to the peer.
        MC.type("/trade history");
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals("No trades recorded for Alex" + suffix + ".", lastChat(MC.player));
        // The first Escape leaves the trade screen open; the second one closes it and ends the
        // trade.
        key(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(TradeScreen.class, MC.screen);
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(MC.screen);
        assertEquals("Trade Ended: Trade window closed", lastToast());
        // The offered emeralds come back to inventory slot 0.
        assertEquals("4× Emerald", alex.getInventory().getItem(0).toString());
        bob.send(new TradeRequestPayload(alex.getUUID()));
        tick(server);
        click("[Accept]");
        tick(server);
        // Cancel on a new trade screen ends the trade, and the toast names who cancelled it.
        click("[Cancel]");
        tick(server);
        assertEquals("Trade Ended: Cancelled by Alex" + suffix, lastToast());
    }
}
