/*
 * Wires the player trade feature into a Fabric server at startup. It registers the trade menu type
 * and the player attachments, declares the codecs for the client-to-server and server-to-client
 * trade payloads, and then hands off to ServerNetHandlers for the receivers. Server events drive
 * the shared session state in TradeSessionManager: it is ticked at the end of each server tick and
 * cancelled when a player leaves or is about to die. Refunds still pending in
 * PlayerTradeAttachments are paid back on join. The /trade command toggles request blocking, shows
 * a player's own history and lets gamemasters audit others, reading TradeHistoryData from the
 * overworld.
 */
package com.garletro.playertrade;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.garletro.playertrade.event.TradeInteractHandler;
import com.garletro.playertrade.event.TradeRequestRegistry;
import com.garletro.playertrade.net.ServerNetHandlers;
import com.garletro.playertrade.net.payload.TradeAcceptRequestPayload;
import com.garletro.playertrade.net.payload.TradeBlockStateSyncPayload;
import com.garletro.playertrade.net.payload.TradeBlockTogglePayload;
import com.garletro.playertrade.net.payload.TradeCancelPayload;
import com.garletro.playertrade.net.payload.TradeChatBroadcastPayload;
import com.garletro.playertrade.net.payload.TradeChatPayload;
import com.garletro.playertrade.net.payload.TradeClosedPayload;
import com.garletro.playertrade.net.payload.TradeConfirmPayload;
import com.garletro.playertrade.net.payload.TradeLockPayload;
import com.garletro.playertrade.net.payload.TradeOnlineListRequestPayload;
import com.garletro.playertrade.net.payload.TradeOnlineListResponsePayload;
import com.garletro.playertrade.net.payload.TradePeerEditPayload;
import com.garletro.playertrade.net.payload.TradePeerInfoPayload;
import com.garletro.playertrade.net.payload.TradeRecoveryPayload;
import com.garletro.playertrade.net.payload.TradeRequestIncomingPayload;
import com.garletro.playertrade.net.payload.TradeRequestPayload;
import com.garletro.playertrade.net.payload.TradeRequestRespondPayload;
import com.garletro.playertrade.net.payload.TradeStateSyncPayload;
import com.garletro.playertrade.trade.PlayerTradeAttachments;
import com.garletro.playertrade.trade.TradeHistoryData;
import com.garletro.playertrade.trade.TradeMenu;
import com.garletro.playertrade.trade.TradeSessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerTradeMod implements ModInitializer {
    public static final String MOD_ID = "playertrade";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The extra open data for this menu is a single String, written with writeUtf on the server
     * and read back with readUtf on the client. The client then passes it, with the sync id and
     * inventory, to TradeMenu.clientFactory, so both sides must agree on what the string holds.
     */
    public static final ExtendedMenuType<TradeMenu, String> TRADE_MENU = new ExtendedMenuType<>(
            (syncId, inv, data) -> TradeMenu.clientFactory(syncId, inv, data),
            StreamCodec.of(
                    (RegistryFriendlyByteBuf b, String s) -> b.writeUtf(s),
                    (RegistryFriendlyByteBuf b) -> b.readUtf()
            )
    );

    /**
     * Builds an identifier in this mod's namespace; for example, id("trade") gives
     * playertrade:trade.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        LOGGER.info("[{}] init", MOD_ID);

        // The menu type is registered under playertrade:trade during init, before any trade menu
        // can be opened on either side.
        Registry.register(BuiltInRegistries.MENU, id("trade"), TRADE_MENU);

        // Attachments are set up here, before the join handler below reads blocking flags and
        // pending refunds through them.
        PlayerTradeAttachments.init();

        // Payload registrations
        PayloadTypeRegistry.serverboundPlay().register(TradeRequestPayload.TYPE, TradeRequestPayload.CODEC);
        // Each serverbound type is paired with its codec so the server can decode the packet;
        // ServerNetHandlers attaches the receivers for these types afterwards.
        PayloadTypeRegistry.serverboundPlay().register(TradeRequestRespondPayload.TYPE, TradeRequestRespondPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TradeLockPayload.TYPE, TradeLockPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TradeConfirmPayload.TYPE, TradeConfirmPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TradeCancelPayload.TYPE, TradeCancelPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TradeOnlineListRequestPayload.TYPE, TradeOnlineListRequestPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TradeBlockTogglePayload.TYPE, TradeBlockTogglePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TradeChatPayload.TYPE, TradeChatPayload.CODEC);

        // Clientbound types are registered on the common side so the server can encode the packets
        // it sends to clients.
        PayloadTypeRegistry.clientboundPlay().register(TradeRequestIncomingPayload.TYPE, TradeRequestIncomingPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TradeAcceptRequestPayload.TYPE, TradeAcceptRequestPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TradeStateSyncPayload.TYPE, TradeStateSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TradeClosedPayload.TYPE, TradeClosedPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TradeOnlineListResponsePayload.TYPE, TradeOnlineListResponsePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TradeBlockStateSyncPayload.TYPE, TradeBlockStateSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TradeChatBroadcastPayload.TYPE, TradeChatBroadcastPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TradeRecoveryPayload.TYPE, TradeRecoveryPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TradePeerInfoPayload.TYPE, TradePeerInfoPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TradePeerEditPayload.TYPE, TradePeerEditPayload.CODEC);

        // Receivers are attached only after every payload type above is registered, because Fabric
        // networking needs a type registered before a handler can use it.
        ServerNetHandlers.register();

        UseEntityCallback.EVENT.register(TradeInteractHandler::onUseEntity);

        // Runs once at the end of every server tick, driving whatever per-tick session work
        // TradeSessionManager does.
        ServerTickEvents.END_SERVER_TICK.register(server -> TradeSessionManager.tick());

        // On disconnect, any open session for the player is cancelled with a reason before their
        // entries in TradeRequestRegistry are purged by UUID.
        ServerPlayerEvents.LEAVE.register(player -> {
            TradeSessionManager.cancelFor(player, Component.literal("Player disconnected"));
            TradeRequestRegistry.purge(player.getUUID());
        });

        ServerPlayerEvents.JOIN.register(player -> {
            // refundIfPending returns how many items or stacks were restored. A recovery notice is
            // sent only when that count is positive, so players with nothing pending get no
            // message.
            int recovered = PlayerTradeAttachments.refundIfPending(player);
            if (recovered > 0) {
                ServerPlayNetworking.send(player, new TradeRecoveryPayload(recovered));
            }
            // The stored blocking flag is pushed on every join, so the client's view matches the
            // server attachment from the start.
            ServerPlayNetworking.send(player, new TradeBlockStateSyncPayload(
                    PlayerTradeAttachments.isBlocking(player)));
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) -> {
            // Registers /trade with the subcommands block, unblock, block-set <bool>, history and
            // audit <player>.
            dispatcher.register(Commands.literal("trade")
                    .then(Commands.literal("block").executes(ctx -> {
                        // getPlayerOrException fails the command when the source is not a player,
                        // such as the console, so these subcommands work only for in-game players.
                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                        // Each toggle follows the same steps: store the flag, sync it to the
                        // client, then confirm it in chat.
                        PlayerTradeAttachments.setBlocking(p, true);
                        ServerPlayNetworking.send(p, new TradeBlockStateSyncPayload(true));
                        p.sendSystemMessage(Component.literal("Trade requests blocked."));
                        return 1;
                    }))
                    .then(Commands.literal("unblock").executes(ctx -> {
                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                        PlayerTradeAttachments.setBlocking(p, false);
                        ServerPlayNetworking.send(p, new TradeBlockStateSyncPayload(false));
                        p.sendSystemMessage(Component.literal("Trade requests unblocked."));
                        return 1;
                    }))
                    .then(Commands.literal("block-set")
                            .then(Commands.argument("blocked", BoolArgumentType.bool())
                                    .executes(ctx -> {
                                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                                        // block-set takes an explicit value, so /trade block-set
                                        // true does the same thing as /trade block, and false does
                                        // the same as /trade unblock.
                                        boolean v = BoolArgumentType.getBool(ctx, "blocked");
                                        PlayerTradeAttachments.setBlocking(p, v);
                                        ServerPlayNetworking.send(p, new TradeBlockStateSyncPayload(v));
                                        p.sendSystemMessage(Component.literal(v
                                                ? "Trade requests blocked." : "Trade requests unblocked."));
                                        return 1;
                                    })))
                    .then(Commands.literal("history").executes(ctx -> {
                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                        // Players see only their own history here, keyed by their UUID, with their
                        // profile name used in the header.
                        printHistory(ctx.getSource(), p.getUUID(), p.getGameProfile().name());
                        return 1;
                    }))
                    .then(Commands.literal("audit")
                            .requires(src -> src.permissions().hasPermission(
                                    new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
                            .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                    .executes(ctx -> {
                                        // A profile argument can resolve to several profiles, for
                                        // example through a selector. Each one gets its own
                                        // history printout, and the command result is the number
                                        // printed, so two matches return 2.
                                        var profiles = GameProfileArgument.getGameProfiles(ctx, "player");
                                        int count = 0;
                                        for (var profile : profiles) {
                                            printHistory(ctx.getSource(), profile.id(), profile.name());
                                            count++;
                                        }
                                        return count;
                                    })))
            );
        });

        // Returning true lets the death go ahead; the open session is cancelled first, before the
        // death completes.
        ServerPlayerEvents.ALLOW_DEATH.register((player, source, amount) -> {
            TradeSessionManager.cancelFor(player, Component.literal("Player died"));
            return true;
        });
    }

    /**
     * Prints up to 20 entries from the front of the list that historyFor returns. Each entry is
     * shown from the viewer's side, with the peer's name, what the viewer gave and what they got.
     * A gray notice is sent when there are no entries.
     */
    private static void printHistory(CommandSourceStack src, UUID who, String whoName) {
        var data = TradeHistoryData.get(src.getServer().overworld());
        var all = data.historyFor(who);
        if (all.isEmpty()) {
            src.sendSuccess(() -> Component.literal("No trades recorded for " + whoName + ".")
                    .withStyle(ChatFormatting.GRAY), false);
            return;
        }
        src.sendSuccess(() -> Component.literal("Trade history — " + whoName + " (showing up to 20):")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        // The list is capped at 20; for example, 35 entries show 20, and 3 entries show all 3.
        int n = Math.min(20, all.size());
        // Timestamps are shown as month-day and hour:minute in the server's default time zone,
        // without the year.
        var fmt = new SimpleDateFormat("MM-dd HH:mm");
        for (int i = 0; i < n; i++) {
            var e = all.get(i);
            // Each record stores two sides, a and b. Checking whether the viewer is a decides
            // which name counts as the peer and which list counts as given or received.
            boolean isA = e.a().equals(who);
            String peerName = isA ? e.bName() : e.aName();
            List<ItemStack> gave = isA ? e.aGave() : e.bGave();
            List<ItemStack> recv = isA ? e.bGave() : e.aGave();
            var line = Component.literal("[" + fmt.format(new Date(e.timestampMs())) + "] ")
                    .withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal(peerName).withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal("  gave "))
                    .append(Component.literal(summarizeStacks(gave)).withStyle(ChatFormatting.RED))
                    .append(Component.literal("  got "))
                    .append(Component.literal(summarizeStacks(recv)).withStyle(ChatFormatting.GREEN));
            // line is effectively final, so the supplier lambda can capture it for each entry.
            src.sendSuccess(() -> line, false);
        }
    }

    /**
     * Turns stacks into text such as "3× Diamond, 1× Bow". Empty stacks are skipped and at most
     * four non-empty stacks are listed; a fifth non-empty stack appends ", …" and stops. For
     * example, six non-empty stacks show the first four followed by ", …".
     */
    private static String summarizeStacks(List<ItemStack> stacks) {
        if (stacks.isEmpty()) return "(nothing)";
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        for (var s : stacks) {
            if (s.isEmpty()) continue;
            if (shown >= 4) { sb.append(", …"); break; }
            if (shown > 0) sb.append(", ");
            sb.append(s.getCount()).append("× ").append(s.getHoverName().getString());
            shown++;
        }
        // A list that holds only empty stacks passes the first check but shows nothing, so it also
        // returns "(nothing)".
        if (shown == 0) return "(nothing)";
        return sb.toString();
    }
}
