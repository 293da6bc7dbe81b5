/*
 * A temporary folder is made once and published as the playertrade.gameDir system property, then
 * every main entrypoint runs, followed by every client entrypoint. Each server from newServer gets
 * its own world folder under that folder. The helpers join players, tick the server and the client
 * together, place items, read chat and received payloads, start a trade by packets, rewind the
 * mod's stored times by reflection, and find and click text in the client frame.
 */
package com.garletro.playertrade;

import com.garletro.playertrade.event.TradeRequestRegistry;
import com.garletro.playertrade.net.payload.TradeRequestPayload;
import com.garletro.playertrade.net.payload.TradeRequestRespondPayload;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Boots the mod once per test JVM through its entrypoints on the stand-in game, and drives it. */
public final class TestGame {
    public static final Path DIR;
    public static final Minecraft MC = Minecraft.getInstance();
    private static int worlds;

    static {
        try {
            DIR = Files.createTempDirectory("playertrade-test");
        } catch (Exception e) {
            // If this throws, the class stays unusable: every later use of TestGame throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
        // Set before any entrypoint runs, so the property is already in place during their
        // initialization.
        System.setProperty("playertrade.gameDir", DIR.toString());
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
    }

    private TestGame() {}

    public static MinecraftServer newServer() {
        // Pre-increment: the first server gets world1 and the next world2. The counter is static
        // and shared by every test class in the JVM, so folder names do not repeat.
        return new MinecraftServer(DIR.resolve("world" + ++worlds));
    }

    public static ServerPlayer join(MinecraftServer server, String name) {
        return server.getPlayerList().join(name, null);
    }

    public static void tick(MinecraftServer server) {
        server.tick();
        MC.tick();
    }

    public static ItemStack give(Player player, int slot, String id, int count) {
        ItemStack stack = ItemStack.of(id, count);
        player.getInventory().setItem(slot, stack);
        return stack;
    }

    public static String lastChat(Player player) {
        // Gives null, not an empty string, when the player has no chat yet.
        return player.chat.isEmpty() ? null : player.chat.get(player.chat.size() - 1);
    }

    public static <T> List<T> received(ServerPlayer player, Class<T> type) {
        return player.received.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Starts a trade the way players do: b asks by packet, a accepts. */
    public static void trade(MinecraftServer server, ServerPlayer a, ServerPlayer b) {
        b.send(new TradeRequestPayload(a.getUUID()));
        server.tick();
        a.send(new TradeRequestRespondPayload(b.getUUID(), true));
        server.tick();
    }

    /** Moves the stored time (or every time of a map) in the mod's static field back, as if that much time had passed. */
    @SuppressWarnings("unchecked")
    public static void pass(Class<?> owner, String field, long ms) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // A long field loses ms directly. Any other field is treated as a map of times, and every
        // value loses ms; for example, 10000 becomes 7000 for ms 3000, so the owner sees that much
        // more time as passed. Any other field type throws ClassCastException.
        if (f.getType() == long.class) f.setLong(null, f.getLong(null) - ms);
        else ((Map<Object, Long>) f.get(null)).replaceAll((k, v) -> v - ms);
    }

    public static void requestsAge(long ms) throws ReflectiveOperationException {
        pass(TradeRequestRegistry.class, "CREATED_AT", ms);
        pass(TradeRequestRegistry.class, "COOLDOWNS", ms);
    }

    /** Where the frame drew exactly this text, the nth time. */
    public static int[] point(String text, int nth) {
        for (String line : MC.frame()) {
            String[] parts = line.split(" ", 2);
            // nth is decremented only on a match, because && skips nth-- otherwise, so nth counts
            // matching lines: with nth 1 the first match is skipped and the second is returned.
            if (parts[1].equals(text) && nth-- == 0) {
                // The part before the first space is the position: one leading character is
                // dropped, then x and y are split at the comma. A first word made of one character
                // and 12,40 gives {12, 40}. A line with no space throws
                // ArrayIndexOutOfBoundsException.
                String[] xy = parts[0].substring(1).split(",");
                return new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
            }
        }
        return null;
    }

    public static boolean shown(String text) {
        return point(text, 0) != null;
    }

    public static void click(String text) {
        click(text, 0);
    }

    public static void click(String text, int nth) {
        int[] at = point(text, nth);
        if (at == null) throw new AssertionError(text + " is not on screen: " + MC.frame());
        MC.click(at[0] + 1, at[1] + 1);
    }
}
