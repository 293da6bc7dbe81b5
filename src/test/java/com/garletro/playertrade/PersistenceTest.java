/*
 * Checks that per-player blocking, trade history and items from an interrupted trade are stored
 * with the world and still apply after a new MinecraftServer opens the same folder. Most tests
 * build a server on a named world folder, act through commands or payloads, then stop or crash it,
 * start another on that folder and join again. The last test writes a refund straight into the
 * recovery attachment to check what happens when it does not fit.
 */
package com.garletro.playertrade;

import static com.garletro.playertrade.TestGame.give;
import static com.garletro.playertrade.TestGame.join;
import static com.garletro.playertrade.TestGame.lastChat;
import static com.garletro.playertrade.TestGame.received;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletro.playertrade.net.payload.TradeBlockStateSyncPayload;
import com.garletro.playertrade.net.payload.TradeBlockTogglePayload;
import com.garletro.playertrade.net.payload.TradeOnlineListRequestPayload;
import com.garletro.playertrade.net.payload.TradeOnlineListResponsePayload;
import com.garletro.playertrade.net.payload.TradeRecoveryPayload;
import com.garletro.playertrade.net.payload.TradeRequestPayload;
import com.garletro.playertrade.trade.PlayerTradeAttachments;
import com.garletro.playertrade.trade.TradeHistoryData;
import com.garletro.playertrade.trade.TradeMenu;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 8, 9 and 10: blocking, history and crash recovery, each kept over a restart. */
class PersistenceTest {
    /**
     * Runs a command as the player and returns its result, which the tests read as 1 for success
     * and 0 for refusal.
     */
    private static int run(ServerPlayer p, String command) {
        return p.level().getServer().runCommand(p.createCommandSourceStack(), command);
    }

    /**
     * Lists the blocked value of each block-state sync the player received, in the order they
     * arrived.
     */
    private static List<Boolean> synced(ServerPlayer p) {
        return received(p, TradeBlockStateSyncPayload.class).stream().map(TradeBlockStateSyncPayload::blocked).toList();
    }

    @Test
    void blockCommandsAndToggleSetTheFlagTellTheClientAndSurviveARestart() {
        Path world = TestGame.DIR.resolve("block-world");
        MinecraftServer server = new MinecraftServer(world);
        ServerPlayer a = join(server, "Blok"), b = join(server, "Asker");
        // While Blok is blocking, a request is refused with a reason, and an online list request
        // gets an empty list back.
        assertEquals(1, run(a, "trade block"));
        assertEquals("Trade requests blocked.", lastChat(a));
        b.send(new TradeRequestPayload(a.getUUID()));
        server.tick();
        assertEquals("Blok has trade requests disabled.", lastChat(b));
        b.send(new TradeOnlineListRequestPayload());
        server.tick();
        assertEquals(List.of(), received(b, TradeOnlineListResponsePayload.class).get(0).entries());
        run(a, "trade unblock");
        assertEquals("Trade requests unblocked.", lastChat(a));
        run(a, "trade block-set true");
        run(a, "trade block-set false");
        a.send(new TradeBlockTogglePayload(true));
        server.tick();
        assertEquals("Trade requests blocked.", lastChat(a));
        // Six syncs: false at join, then one for each of the five changes made above.
        assertEquals(List.of(false, true, false, true, false, true), synced(a));
        assertTrue(PlayerTradeAttachments.isBlocking(a));
        server.stop();

        // After a restart the flag is still set and the join sync already carries true.
        ServerPlayer again = join(new MinecraftServer(world), "Blok");
        assertTrue(PlayerTradeAttachments.isBlocking(again));
        assertEquals(List.of(true), synced(again));
    }

    @Test
    void historyListsTwentyNewestFirstKeepsAHundredAndAuditIsForOperators() {
        Path world = TestGame.DIR.resolve("history-world");
        MinecraftServer server = new MinecraftServer(world);
        ServerPlayer a = join(server, "Hist"), b = join(server, "Tory");
        TradeHistoryData data = TradeHistoryData.get(server.overworld());
        // Six stacks where slot 1 is empty and slot i otherwise holds item_i with count i+1.
        List<ItemStack> five = IntStream.range(0, 6).mapToObj(i -> i == 1 ? ItemStack.EMPTY : ItemStack.of("item_" + i, i + 1)).toList();
        // 105 entries one minute apart, with Hist giving and Tory receiving.
        for (int i = 0; i < 105; i++) {
            data.record(new TradeHistoryData.Entry(1_700_000_000_000L + i * 60_000L, a.getUUID(), "Hist", five,
                    b.getUUID(), "Tory", List.of()));
        }
        // Only the newest 100 entries are kept per player.
        assertEquals(100, data.historyFor(b.getUUID()).size());
        // The newest entry is i = 104, formatted with the default time zone to match the command's
        // output.
        String stamp = "[" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(1_700_000_000_000L + 104 * 60_000L)) + "] ";
        assertEquals(1, run(a, "trade history"));
        // One header line plus twenty entries.
        assertEquals(21, a.chat.size());
        assertEquals("Trade history — Hist (showing up to 20):", a.chat.get(0));
        // The empty stack is skipped, and the first four item stacks are listed before an
        // ellipsis.
        assertEquals(stamp + "Tory  gave 1× Item 0, 3× Item 2, 4× Item 3, 5× Item 4, …  got (nothing)", a.chat.get(1));
        // Without operator rights the audit fails with a single message.
        assertEquals(0, run(b, "trade audit Hist"));
        assertEquals(1, b.chat.size());
        server.op(b);
        assertEquals(1, run(b, "trade audit Hist"));
        // The operator's audit prints the same 21 lines the player saw for their own history.
        assertEquals(a.chat, b.chat.subList(b.chat.size() - 21, b.chat.size()));
        server.runCommand(server.createCommandSourceStack(), "trade audit Nobody");
        assertEquals("Unknown player: Nobody", server.console.get(0));
        ServerPlayer c = join(server, "Newb");
        run(c, "trade history");
        assertEquals("No trades recorded for Newb.", lastChat(c));
        // setDirty marks the saved data so it is written when the server stops.
        data.setDirty();
        server.stop();

        MinecraftServer restarted = new MinecraftServer(world);
        ServerPlayer b2 = join(restarted, "Tory");
        run(b2, "trade history");
        // From Tory's side the same entry reads with gave and got swapped.
        assertEquals(stamp + "Hist  gave (nothing)  got 1× Item 0, 3× Item 2, 4× Item 3, 5× Item 4, …", b2.chat.get(1));
        assertEquals(100, TradeHistoryData.get(restarted.overworld()).historyFor(a.getUUID()).size());
    }

    @Test
    void afterACrashTheNextJoinHandsTheOfferBack() {
        Path world = TestGame.DIR.resolve("crash-world");
        MinecraftServer crashed = new MinecraftServer(world);
        ServerPlayer a = TestGame.MC.join(crashed, "Crash"), b = join(crashed, "Peer");
        // The server crashes mid-trade while two stacks are offered.
        TestGame.trade(crashed, a, b);
        give(a, 9, "diamond", 7);
        give(a, 10, "gold_ingot", 3);
        a.clickSlot(TradeMenu.INV_START, 0, ClickType.QUICK_MOVE);
        a.clickSlot(TradeMenu.INV_START + 1, 0, ClickType.QUICK_MOVE);
        crashed.crash();

        MinecraftServer server = new MinecraftServer(world);
        List<String> toasts = TestGame.MC.getToastManager().toasts;
        ServerPlayer back = TestGame.MC.join(server, "Crash");
        // Rejoining puts both stacks back in their original slots and reports the count in a
        // toast.
        assertEquals("7× Diamond", back.getInventory().getItem(0).toString());
        assertEquals("3× Gold Ingot", back.getInventory().getItem(1).toString());
        assertEquals("Items Recovered: Returned 2 stacks from an interrupted trade.", toasts.get(toasts.size() - 1));
        // Leaving and joining again brings no second recovery packet, so the refund happens only
        // once.
        server.getPlayerList().remove(back);
        assertTrue(received(join(server, "Crash"), TradeRecoveryPayload.class).isEmpty());
    }

    @Test
    void aRefundThatDoesNotFitIsDroppedAtThePlayer() {
        MinecraftServer server = TestGame.newServer();
        ServerPlayer p = join(server, "Full");
        // All 36 inventory slots hold full dirt stacks, so nothing can be added.
        for (int i = 0; i < 36; i++) give(p, i, "dirt", 64);
        // The empty stack is not counted, so the refund reports 2 and drops both stacks at the
        // player; a second call finds nothing pending.
        p.setAttached(PlayerTradeAttachments.RECOVERY, List.of(ItemStack.of("dirt", 1), ItemStack.EMPTY, ItemStack.of("diamond", 2)));
        assertEquals(2, PlayerTradeAttachments.refundIfPending(p));
        assertEquals("[1× Dirt, 2× Diamond]", server.overworld().drops.toString());
        assertFalse(PlayerTradeAttachments.refundIfPending(p) > 0);
    }
}
