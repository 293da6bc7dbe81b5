/*
 * Exercises the trade window on a fresh server per test, because JUnit makes a new instance for
 * each test method and the field makes the server. pair joins two players and has the second ask
 * the first by packet, so both end up in a TradeMenu. Tests then move items with clickSlot on the
 * menu's slot ranges, lock and confirm by packets followed by ticks, and check inventories,
 * received payloads, the recovery attachment, trade history and world drops.
 */
package com.garletro.playertrade;

import static com.garletro.playertrade.TestGame.give;
import static com.garletro.playertrade.TestGame.join;
import static com.garletro.playertrade.TestGame.received;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletro.playertrade.net.payload.TradeCancelPayload;
import com.garletro.playertrade.net.payload.TradeChatBroadcastPayload;
import com.garletro.playertrade.net.payload.TradeChatPayload;
import com.garletro.playertrade.net.payload.TradeClosedPayload;
import com.garletro.playertrade.net.payload.TradeConfirmPayload;
import com.garletro.playertrade.net.payload.TradeLockPayload;
import com.garletro.playertrade.net.payload.TradePeerEditPayload;
import com.garletro.playertrade.trade.PlayerTradeAttachments;
import com.garletro.playertrade.trade.TradeHistoryData;
import com.garletro.playertrade.trade.TradeMenu;
import com.garletro.playertrade.trade.TradeSession;
import com.garletro.playertrade.trade.TradeSessionManager;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 5, 6 and 7: the trade window, cancelling, and trade chat. */
class TradeTest {
    private final MinecraftServer server = TestGame.newServer();
    /**
     * Static, so the names run A1/B1, A2/B2 and so on across every test of the class.
     */
    private static int players;

    private ServerPlayer[] pair() {
        ServerPlayer a = join(server, "A" + ++players), b = join(server, "B" + players);
        TestGame.trade(server, a, b);
        return new ServerPlayer[] {a, b};
    }

    private static String offer(ServerPlayer p, int slot) {
        return ((TradeMenu) p.containerMenu).ownOffer.getItem(slot).toString();
    }

    /**
     * All locks are handled in one tick before any confirm is sent, because a confirm from a
     * player whose partner is not yet locked does not count.
     */
    private void lockAndConfirm(ServerPlayer[] p) {
        for (ServerPlayer s : p) s.send(new TradeLockPayload(true));
        server.tick();
        for (ServerPlayer s : p) s.send(new TradeConfirmPayload());
        server.tick();
    }

    @Test
    void bothConfirmedSwapsTheOffersAndRecordsOneTrade() {
        ServerPlayer[] p = pair();
        ServerPlayer a = p[0], b = p[1];
        give(a, 9, "oak_planks", 16);
        give(b, 9, "diamond", 5);
        // Button 0 with PICKUP is a left click. The first click lifts the planks given at
        // inventory slot 9, which sits at the start of INV_START's range, onto the cursor; the
        // second puts them into the first offer slot.
        a.clickSlot(TradeMenu.INV_START, 0, ClickType.PICKUP);
        a.clickSlot(TradeMenu.OWN_START, 0, ClickType.PICKUP);
        b.clickSlot(TradeMenu.INV_START, 0, ClickType.QUICK_MOVE);
        assertEquals("5× Diamond", a.containerMenu.slots.get(TradeMenu.PEER_START).getItem().toString());
        lockAndConfirm(p);
        // Received items land in hotbar slot 0, not in slot 9, where the offers came from.
        assertEquals("5× Diamond", a.getInventory().getItem(0).toString());
        assertEquals("16× Oak Planks", b.getInventory().getItem(0).toString());
        for (ServerPlayer s : p) {
            assertEquals(new TradeClosedPayload("Trade complete", true), received(s, TradeClosedPayload.class).get(0));
            assertInstanceOf(InventoryMenu.class, s.containerMenu);
            assertTrue(s.getAttachedOrElse(PlayerTradeAttachments.RECOVERY, List.of()).isEmpty());
        }
        TradeHistoryData history = TradeHistoryData.get(server.overworld());
        assertEquals(1, history.historyFor(a.getUUID()).size());
        // Both players see the same single entry, one shared record of the trade.
        assertEquals(history.historyFor(a.getUUID()), history.historyFor(b.getUUID()));
    }

    @Test
    void onlyTheOwnUnlockedOfferTakesItemsAndShiftClickReturnsThemHotbarEndFirst() {
        ServerPlayer[] p = pair();
        ServerPlayer a = p[0], b = p[1];
        give(a, 9, "stone", 10);
        give(a, 39, "iron_helmet", 1);
        give(b, 9, "dirt", 3);
        // Armor slots feed the offer too: the helmet given at slot 39 goes to offer slot 0.
        a.clickSlot(TradeMenu.ARMOR_START, 0, ClickType.QUICK_MOVE);
        assertEquals("1× Iron Helmet", offer(a, 0));
        a.clickSlot(TradeMenu.OWN_START, 0, ClickType.QUICK_MOVE);
        // Shift-clicking out of the offer fills the hotbar from its end, so slot 8 gets the
        // helmet.
        assertEquals("1× Iron Helmet", a.getInventory().getItem(8).toString());
        a.clickSlot(TradeMenu.INV_START, 0, ClickType.QUICK_MOVE);
        // b tries to take from a's offer by shift-click and by pickup, then to drop carried dirt
        // into it. The asserts below show all three refused: the dirt stays on b's cursor and a's
        // offer is unchanged.
        b.clickSlot(TradeMenu.PEER_START, 0, ClickType.QUICK_MOVE);
        b.clickSlot(TradeMenu.PEER_START, 0, ClickType.PICKUP);
        b.clickSlot(TradeMenu.INV_START, 0, ClickType.PICKUP);
        b.clickSlot(TradeMenu.PEER_START + 1, 0, ClickType.PICKUP);
        assertEquals("3× Dirt", b.containerMenu.getCarried().toString());
        assertEquals("10× Stone", offer(a, 0));
        assertEquals("(empty)", offer(a, 1));
        a.send(new TradeLockPayload(true));
        server.tick();
        // While a is locked, each of these is refused and the offer stays as it was: a shift-click
        // out, a pickup, and adding the helmet from hotbar slot 8. That slot is INV_START plus 27
        // main slots plus 8.
        a.clickSlot(TradeMenu.OWN_START, 0, ClickType.QUICK_MOVE);
        a.clickSlot(TradeMenu.OWN_START, 0, ClickType.PICKUP);
        a.clickSlot(TradeMenu.INV_START + 27 + 8, 0, ClickType.QUICK_MOVE);
        assertEquals("10× Stone", offer(a, 0));
        assertEquals("(empty)", offer(a, 1));
    }

    @Test
    void confirmNeedsBothLockedAndAnyEditOrUnlockStartsOver() {
        ServerPlayer[] p = pair();
        ServerPlayer a = p[0], b = p[1];
        TradeSession s = TradeSessionManager.get(a);
        give(b, 9, "dirt", 3);
        // Lock and confirm arrive in the same tick while b is unlocked, so the confirm does not
        // count.
        a.send(new TradeLockPayload(true));
        a.send(new TradeConfirmPayload());
        server.tick();
        assertFalse(s.isConfirmed(a));
        b.send(new TradeLockPayload(true));
        server.tick();
        a.send(new TradeConfirmPayload());
        server.tick();
        assertTrue(s.isConfirmed(a));
        b.send(new TradeLockPayload(false));
        server.tick();
        assertFalse(s.isConfirmed(a));
        b.send(new TradeLockPayload(true));
        server.tick();
        a.send(new TradeConfirmPayload());
        server.tick();
        b.send(new TradeLockPayload(false));
        server.tick();
        // b unlocked just before, and this edit by b also clears a's lock, so no lock or confirm
        // is left. Lock changes send no TradePeerEditPayload, so a holds exactly one, from this
        // edit.
        b.clickSlot(TradeMenu.INV_START, 0, ClickType.QUICK_MOVE);
        assertFalse(s.isLocked(a) || s.isLocked(b) || s.isConfirmed(a));
        assertFalse(((TradeMenu) a.containerMenu).ownLocked);
        assertEquals(1, received(a, TradePeerEditPayload.class).size());
        // b's recovery attachment holds 18 stacks with the offered dirt first. Picking the dirt
        // back out of the offer leaves that entry empty, so the snapshot follows each edit.
        List<ItemStack> snapshot = b.getAttachedOrElse(PlayerTradeAttachments.RECOVERY, List.of());
        assertEquals(18, snapshot.size());
        assertEquals("3× Dirt", snapshot.get(0).toString());
        b.clickSlot(TradeMenu.OWN_START, 0, ClickType.PICKUP);
        assertEquals(2, received(a, TradePeerEditPayload.class).size());
        assertTrue(b.getAttachedOrElse(PlayerTradeAttachments.RECOVERY, List.of()).get(0).isEmpty());
    }

    @Test
    void whatDoesNotFitIsDroppedAtThePlayer() {
        ServerPlayer[] p = pair();
        ServerPlayer a = p[0], b = p[1];
        give(a, 9, "oak_planks", 10);
        a.clickSlot(TradeMenu.INV_START, 0, ClickType.QUICK_MOVE);
        // Slots 0 to 35 all hold 64 dirt, which leaves b no room for the planks.
        for (int i = 0; i < 36; i++) give(b, i, "dirt", 64);
        lockAndConfirm(p);
        // Exactly one drop in the overworld: the whole stack.
        assertEquals("[10× Oak Planks]", server.overworld().drops.toString());
    }

    /**
     * Each call makes a new pair on the shared server, and each player offers one stack from slot
     * 9 before how acts on p[0]. After one tick, each player must have that stack back in slot 0.
     * reason is the expected close text with %s replaced by p[0]'s name, for example Cancelled by
     * A3, and it is also the assertion message.
     */
    private void cancelled(String reason, Consumer<ServerPlayer> how) {
        ServerPlayer[] p = pair();
        give(p[0], 9, "stone", 4);
        give(p[1], 9, "dirt", 2);
        for (ServerPlayer s : p) s.clickSlot(TradeMenu.INV_START, 0, ClickType.QUICK_MOVE);
        how.accept(p[0]);
        server.tick();
        assertEquals("4× Stone", p[0].getInventory().getItem(0).toString(), reason);
        assertEquals("2× Dirt", p[1].getInventory().getItem(0).toString(), reason);
        String text = reason.replace("%s", p[0].getGameProfile().name());
        for (ServerPlayer s : p) {
            // Each player gets exactly one close payload, marked as not completed.
            assertEquals(List.of(new TradeClosedPayload(text, false)), received(s, TradeClosedPayload.class));
            assertFalse(TradeSessionManager.inSession(s));
            assertTrue(s.getAttachedOrElse(PlayerTradeAttachments.RECOVERY, List.of()).isEmpty());
        }
    }

    @Test
    void cancelButtonClosingLeavingAndDyingEachGiveEveryOfferBack() {
        cancelled("Cancelled by %s", a -> a.send(new TradeCancelPayload()));
        cancelled("Trade window closed", ServerPlayer::closeContainer);
        cancelled("Player disconnected", a -> server.getPlayerList().remove(a));
        cancelled("Player died", a -> assertTrue(a.kill(new DamageSource("generic"))));
    }

    @Test
    void tradeChatReachesBothAndDropsBlankOrLongText() {
        ServerPlayer[] p = pair();
        ServerPlayer loner = join(server, "Loner");
        p[0].send(new TradeChatPayload("  hello  "));
        p[0].send(new TradeChatPayload("   "));
        p[1].send(new TradeChatPayload("x".repeat(257)));
        p[1].send(new TradeChatPayload("y".repeat(256)));
        loner.send(new TradeChatPayload("anyone?"));
        server.tick();
        // Surrounding spaces are trimmed and the blank message is dropped; 257 characters are
        // dropped while 256 pass. Nothing arrives from Loner, who is in no trade. Both partners
        // get the two remaining messages in send order.
        List<TradeChatBroadcastPayload> expected = List.of(new TradeChatBroadcastPayload(p[0].getGameProfile().name(), "hello"),
                new TradeChatBroadcastPayload(p[1].getGameProfile().name(), "y".repeat(256)));
        for (ServerPlayer s : p) assertEquals(expected, received(s, TradeChatBroadcastPayload.class));
        assertTrue(received(loner, TradeChatBroadcastPayload.class).isEmpty());
    }
}
