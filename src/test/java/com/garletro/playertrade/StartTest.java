/*
 * Checks, on a fresh server, what the mod's entrypoints put in place: the trade menu under
 * playertrade:trade, exactly three key mappings in a fixed order, each named in the en_us lang
 * file, one HUD element, and a working trade history command. The second test sends every
 * clientbound payload type to a player and expects the same list back, equal and in order. It then
 * sends every serverbound type, and that part passes as long as nothing throws. The entrypoints
 * run in TestGame's static block, once per JVM, on the first use of that class.
 */
package com.garletro.playertrade;

import static com.garletro.playertrade.TestGame.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletro.playertrade.net.payload.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Job 1: the loader's entrypoints put every part of the mod in place. */
class StartTest {
    @Test
    void entrypointsRegisterMenuKeysHudAndCommands() throws Exception {
        // The first call into TestGame runs its static block, so the menu, keys and HUD element
        // checked below already exist by here.
        MinecraftServer server = TestGame.newServer();
        assertEquals("playertrade:trade", BuiltInRegistries.MENU.getKey(PlayerTradeMod.TRADE_MENU).toString());
        List<String> keys = KeyMappingHelper.mappings().stream().map(KeyMapping::getName).toList();
        assertEquals(List.of("key.playertrade.open_picker", "key.playertrade.accept_latest",
                "key.playertrade.decline_latest"), keys);
        try (InputStream lang = getClass().getResourceAsStream("/assets/playertrade/lang/en_us.json")) {
            String names = new String(lang.readAllBytes(), StandardCharsets.UTF_8);
            // Wrapping each name in quotes stops a key that is only a prefix of a longer entry
            // from counting as found; k is the failure message, so it names the missing key.
            keys.forEach(k -> assertTrue(names.contains("\"" + k + "\""), k));
        }
        // Exactly one element, so this would fail if the client entrypoint had run twice in the
        // same JVM.
        assertEquals(1, HudElementRegistry.elements().size());
        ServerPlayer p = join(server, "Ann");
        assertEquals(1, server.runCommand(p.createCommandSourceStack(), "trade history"));
        assertEquals("No trades recorded for Ann.", TestGame.lastChat(p));
    }

    @Test
    void everyPayloadTypeIsRegisteredAndSurvivesItsCodec() {
        ServerPlayer p = join(TestGame.newServer(), "Bea");
        UUID id = UUID.randomUUID();
        List<CustomPacketPayload> clientbound = List.of(
                new TradeRequestIncomingPayload(id, "Cy"), new TradeAcceptRequestPayload("Cy", true),
                new TradeStateSyncPayload(true, false, true, false), new TradeClosedPayload("done", true),
                new TradeOnlineListResponsePayload(List.of(new TradeOnlineListResponsePayload.Entry(id, "Cy"),
                        new TradeOnlineListResponsePayload.Entry(UUID.randomUUID(), "Dee"))),
                new TradeBlockStateSyncPayload(true), new TradeChatBroadcastPayload("Cy", "hi"),
                new TradeRecoveryPayload(300), new TradePeerInfoPayload(id, "Cy"), new TradePeerEditPayload());
        // Clears whatever joining delivered, so the comparison below sees only the payloads sent
        // here.
        p.received.clear();
        clientbound.forEach(payload -> ServerPlayNetworking.send(p, payload));
        assertEquals(clientbound, p.received);
        List.of(new TradeRequestPayload(id), new TradeRequestRespondPayload(id, false), new TradeLockPayload(true),
                new TradeConfirmPayload(), new TradeCancelPayload(), new TradeOnlineListRequestPayload(),
                new TradeBlockTogglePayload(false), new TradeChatPayload("hi")).forEach(p::send);
    }
}
