/*
 * Exercises the server side of trade requests: sneak-use on a player and request packets, the
 * refusal each path sends back, the list of players who could be asked, accept and decline
 * answers, the 30 second expiry and its sweep, and cancelling a trade when a player disconnects.
 * TestGame.requestsAge advances the time that the request checks see, so cooldowns and expiry can
 * be tested without waiting.
 */
package com.garletro.playertrade;

import static com.garletro.playertrade.TestGame.join;
import static com.garletro.playertrade.TestGame.lastChat;
import static com.garletro.playertrade.TestGame.received;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletro.playertrade.event.TradeRequestRegistry;
import com.garletro.playertrade.net.payload.TradeAcceptRequestPayload;
import com.garletro.playertrade.net.payload.TradeClosedPayload;
import com.garletro.playertrade.net.payload.TradeOnlineListRequestPayload;
import com.garletro.playertrade.net.payload.TradeOnlineListResponsePayload;
import com.garletro.playertrade.net.payload.TradeRequestIncomingPayload;
import com.garletro.playertrade.net.payload.TradeRequestPayload;
import com.garletro.playertrade.net.payload.TradeRequestRespondPayload;
import com.garletro.playertrade.trade.PlayerTradeAttachments;
import com.garletro.playertrade.trade.TradeMenu;
import com.garletro.playertrade.trade.TradeSessionManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ClickType;
import org.junit.jupiter.api.Test;

/** Jobs 2, 3 and 4 on the server: asking for a trade and answering; job 12: expiry. */
class RequestTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server.
     */
    private final MinecraftServer server = TestGame.newServer();

    /**
     * Sneaking while right-clicking the target with the main hand is the gesture that asks for a
     * trade.
     */
    private InteractionResult sneakUse(ServerPlayer from, ServerPlayer to) {
        from.setShiftKeyDown(true);
        return from.interactOn(to, InteractionHand.MAIN_HAND);
    }

    private List<TradeRequestIncomingPayload> incoming(ServerPlayer p) {
        return received(p, TradeRequestIncomingPayload.class);
    }

    @Test
    void sneakUseSendsTheRequest() {
        ServerPlayer a = join(server, "Ada"), b = join(server, "Ben");
        assertEquals(InteractionResult.SUCCESS, sneakUse(a, b));
        // The target gets one incoming payload, the asker gets a confirmation in chat, and the
        // registry records the asker as pending for the target.
        assertEquals(List.of(new TradeRequestIncomingPayload(a.getUUID(), "Ada")), incoming(b));
        assertEquals("Trade request sent to Ben.", lastChat(a));
        assertEquals(a.getUUID(), TradeRequestRegistry.pendingFor(b.getUUID()));
    }

    @Test
    void sneakUsePassesUnlessSneakingWithAnEmptyMainHandOnAnotherPlayer() {
        ServerPlayer a = join(server, "Al"), b = join(server, "Bo");
        // Each case here passes: not sneaking, the off hand, clicking oneself, a non-player
        // entity, and holding an item.
        a.setShiftKeyDown(false);
        assertEquals(InteractionResult.PASS, a.interactOn(b, InteractionHand.MAIN_HAND));
        a.setShiftKeyDown(true);
        assertEquals(InteractionResult.PASS, a.interactOn(b, InteractionHand.OFF_HAND));
        assertEquals(InteractionResult.PASS, a.interactOn(a, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.PASS, a.interactOn(new Entity(UUID.randomUUID(), a.level()) {}, InteractionHand.MAIN_HAND));
        TestGame.give(a, 0, "stick", 1);
        assertEquals(InteractionResult.PASS, a.interactOn(b, InteractionHand.MAIN_HAND));
        assertTrue(incoming(b).isEmpty());
        assertNull(TradeRequestRegistry.pendingFor(b.getUUID()));
    }

    @Test
    void sneakUseRefusalsEachSayWhyAndLeaveNothingPending() throws Exception {
        ServerPlayer a = join(server, "Cal"), b = join(server, "Dot"), c = join(server, "Eve"), d = join(server, "Fay");
        // Eve and Fay are put into a trade so the busy checks can be hit from both sides.
        TestGame.trade(server, c, d);
        // The refusal still returns SUCCESS even though no request is made.
        assertEquals(InteractionResult.SUCCESS, sneakUse(c, a));
        assertEquals("You are already in a trade.", lastChat(c));
        sneakUse(a, c);
        assertEquals("Eve is already trading.", lastChat(a));
        PlayerTradeAttachments.setBlocking(b, true);
        sneakUse(a, b);
        assertEquals("Dot has trade requests disabled.", lastChat(a));
        assertTrue(incoming(b).isEmpty());
        PlayerTradeAttachments.setBlocking(b, false);
        // The first request goes through; a repeat to the same target is refused.
        sneakUse(a, b);
        sneakUse(a, b);
        assertEquals("You already have a pending request to Dot.", lastChat(a));
        // The pending request still exists, yet the message is about blocking, so blocking is
        // checked before duplicates.
        PlayerTradeAttachments.setBlocking(b, true);
        sneakUse(a, b);
        assertEquals("Dot has trade requests disabled.", lastChat(a));
        PlayerTradeAttachments.setBlocking(b, false);
        ServerPlayer g = join(server, "Gus");
        // A target already holding another player's request refuses new ones, and Dot still has
        // only Cal's request.
        sneakUse(g, b);
        assertEquals("Dot is reviewing another trade request, try later.", lastChat(g));
        assertEquals(1, incoming(b).size());
        // After a decline, asking again 500 ms later runs into the 10 second cooldown and leaves
        // nothing pending.
        b.send(new TradeRequestRespondPayload(a.getUUID(), false));
        server.tick();
        TestGame.requestsAge(500);
        sneakUse(a, b);
        assertEquals("Wait 10s before requesting again.", lastChat(a));
        assertNull(TradeRequestRegistry.pendingFor(b.getUUID()));
        // 500 plus 9,501 is 10,001 ms in total, which is past the cooldown.
        TestGame.requestsAge(9_501);
        sneakUse(a, b);
        assertEquals("Trade request sent to Dot.", lastChat(a));
    }

    @Test
    void packetRequestRefusalsEachSayWhy() throws Exception {
        ServerPlayer a = join(server, "Hal"), b = join(server, "Ivy"), c = join(server, "Jo"), d = join(server, "Kai");
        TestGame.trade(server, c, d);
        // Four packets are sent; the last three chat lines are the replies to the unknown id, the
        // trading player and the blocking player, in that order.
        a.send(new TradeRequestPayload(a.getUUID()));
        a.send(new TradeRequestPayload(UUID.randomUUID()));
        a.send(new TradeRequestPayload(c.getUUID()));
        PlayerTradeAttachments.setBlocking(b, true);
        a.send(new TradeRequestPayload(b.getUUID()));
        server.tick();
        assertEquals(List.of("That player is offline.", "Jo is busy.", "Ivy has trade requests disabled."),
                a.chat.subList(a.chat.size() - 3, a.chat.size()));
        // Asking oneself delivers nothing and leaves nothing pending for Hal.
        assertTrue(incoming(a).isEmpty() && TradeRequestRegistry.pendingFor(a.getUUID()) == null);
        PlayerTradeAttachments.setBlocking(b, false);
        a.send(new TradeRequestPayload(b.getUUID()));
        a.send(new TradeRequestPayload(b.getUUID()));
        c.send(new TradeRequestPayload(b.getUUID()));
        ServerPlayer e = join(server, "Lu");
        e.send(new TradeRequestPayload(b.getUUID()));
        server.tick();
        assertEquals("You already have a pending request to Ivy.", lastChat(a));
        assertEquals("Ivy is reviewing another trade request, try later.", lastChat(e));
        // Only Hal's request reached Ivy.
        assertEquals(List.of(new TradeRequestIncomingPayload(a.getUUID(), "Hal")), incoming(b));
        b.send(new TradeRequestRespondPayload(a.getUUID(), false));
        server.tick();
        TestGame.requestsAge(500);
        a.send(new TradeRequestPayload(b.getUUID()));
        server.tick();
        // On the packet path the cooldown message names the target.
        assertEquals("Wait 10s before requesting Ivy again.", lastChat(a));
    }

    @Test
    void listRequestNamesOnlyPlayersWhoCouldBeAsked() {
        ServerPlayer a = join(server, "Vic"), b = join(server, "Wes"), c = join(server, "Xan"), d = join(server, "Yul");
        ServerPlayer e = join(server, "Zed");
        // Players in a trade, blocking players and the asker are all left out, which leaves only
        // Wes.
        TestGame.trade(server, c, d);
        PlayerTradeAttachments.setBlocking(e, true);
        a.send(new TradeOnlineListRequestPayload());
        server.tick();
        assertEquals(List.of(new TradeOnlineListResponsePayload(List.of(new TradeOnlineListResponsePayload.Entry(b.getUUID(), "Wes")))),
                received(a, TradeOnlineListResponsePayload.class));
    }

    @Test
    void acceptOpensBothTradeWindowsAndASecondAnswerHasExpired() {
        ServerPlayer a = join(server, "Mo"), b = join(server, "Ned");
        a.send(new TradeRequestPayload(b.getUUID()));
        // Both answers arrive before one tick; the first accepts and opens both menus, and the
        // second finds the request already used.
        b.send(new TradeRequestRespondPayload(a.getUUID(), true));
        b.send(new TradeRequestRespondPayload(a.getUUID(), true));
        server.tick();
        assertEquals(List.of(new TradeAcceptRequestPayload("Ned", true)), received(a, TradeAcceptRequestPayload.class));
        assertEquals("Ned", assertInstanceOf(TradeMenu.class, a.containerMenu).peerName);
        assertEquals("Mo", assertInstanceOf(TradeMenu.class, b.containerMenu).peerName);
        assertEquals("Request expired.", lastChat(b));
    }

    @Test
    void declineTellsTheRequesterAndAnAnswerAfter30sHasExpired() throws Exception {
        ServerPlayer a = join(server, "Oz"), b = join(server, "Pam"), c = join(server, "Quin");
        a.send(new TradeRequestPayload(b.getUUID()));
        // Quin asks Oz, giving Oz a request of their own to answer late.
        c.send(new TradeRequestPayload(a.getUUID()));
        b.send(new TradeRequestRespondPayload(a.getUUID(), false));
        server.tick();
        assertEquals(List.of(new TradeAcceptRequestPayload("Pam", false)), received(a, TradeAcceptRequestPayload.class));
        assertFalse(TradeSessionManager.inSession(a));
        // After 30,001 ms, Oz's accept of Quin's request has expired and opens no session.
        TestGame.requestsAge(30_001);
        a.send(new TradeRequestRespondPayload(c.getUUID(), true));
        server.tick();
        assertEquals("Request expired.", lastChat(a));
        assertFalse(TradeSessionManager.inSession(a));
    }

    @Test
    void expiredRequestsAreSweptEvery200Ticks() throws Exception {
        ServerPlayer a = join(server, "Rae"), b = join(server, "Sid");
        a.send(new TradeRequestPayload(b.getUUID()));
        server.tick();
        TestGame.requestsAge(30_001);
        // Reads the registry's private static PENDING map by reflection to see when the entry is
        // actually removed.
        var pending = TradeRequestRegistry.class.getDeclaredField("PENDING");
        pending.setAccessible(true);
        int ticks = 0;
        // The entry has to be removed within 200 ticks, but not before the first tick.
        while (((java.util.Map<?, ?>) pending.get(null)).containsKey(b.getUUID())) {
            server.tick();
            assertTrue(++ticks <= 200);
        }
        assertTrue(ticks > 0);
    }

    @Test
    void aTradeWhosePlayerDisconnectedIsCancelledOnTheNextTick() {
        ServerPlayer a = join(server, "Tim"), b = join(server, "Uma");
        TestGame.trade(server, a, b);
        TestGame.give(a, 9, "diamond", 3);
        // Tim disconnects with an item offered; on the next tick the peer gets a closed payload
        // and the diamonds are back in slot 0.
        a.clickSlot(TradeMenu.INV_START, 0, ClickType.QUICK_MOVE);
        a.disconnect();
        server.tick();
        assertEquals(new TradeClosedPayload("Player disconnected", false), received(b, TradeClosedPayload.class).get(0));
        assertEquals("3× Diamond", a.getInventory().getItem(0).toString());
        assertFalse(TradeSessionManager.inSession(b));
    }
}
