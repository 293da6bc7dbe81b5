// The stand-in host's example, not part of the mod: starts the mod through its entrypoints on the
// stand-in game and plays one trade between two players, printing what each of them is shown.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import com.garletro.playertrade.net.payload.TradeConfirmPayload;
import com.garletro.playertrade.net.payload.TradeLockPayload;

/**
 * Runs the mod's main and client entrypoints against a temporary game directory, then plays one
 * trade between two players step by step, ticking the server and client after each action. Each
 * step is followed by show, which prints only the chat, toast, sound and packet entries added
 * since the last call, tracked per list object in an identity map. Click finds a label in the
 * drawn frame and clicks one unit past the coordinates printed before it.
 */
public final class Example {
    private static final Minecraft MC = Minecraft.getInstance();
    private static final Map<List<?>, Integer> SHOWN = new IdentityHashMap<>();
    private static MinecraftServer server;
    private static ServerPlayer alex;
    private static ServerPlayer steve;

    public static void main(String[] args) throws Exception {
        Path gameDir = Files.createTempDirectory("playertrade-example");
        System.setProperty("playertrade.gameDir", gameDir.toString());
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        server = new MinecraftServer(gameDir.resolve("world"));
        alex = MC.join(server, "Alex");
        steve = server.getPlayerList().join("Steve", null);
        alex.getInventory().setItem(9, ItemStack.of("oak_planks", 32));
        alex.getInventory().setItem(10, ItemStack.of("iron_helmet", 1));
        steve.getInventory().setItem(9, ItemStack.of("diamond", 5));
        inventories("before");

        step("Steve sneaks and uses Alex with an empty hand");
        steve.setShiftKeyDown(true);
        steve.interactOn(alex, InteractionHand.MAIN_HAND);
        show();

        step("Alex clicks Accept on the request prompt");
        click("[Accept]");
        tick();
        show();

        step("Steve clicks his diamonds into his offer; Alex shift-clicks his planks and helmet into his");
        steve.clickSlot(36, 0, ClickType.PICKUP);
        steve.clickSlot(0, 0, ClickType.PICKUP);
        alex.clickSlot(36, 0, ClickType.QUICK_MOVE);
        alex.clickSlot(37, 0, ClickType.QUICK_MOVE);
        tick();
        show();

        step("Both lock: Alex clicks Lock, Steve's client sends the lock");
        click("[Lock]");
        steve.send(new TradeLockPayload(true));
        tick();
        show();

        step("Both confirm: Alex clicks Confirm (answering \"Hold up\" if Steve edited within 2 s), Steve's client confirms");
        click("[Confirm]");
        if (MC.screen instanceof ConfirmScreen) {
            show();
            click("[Confirm trade]");
        }
        steve.send(new TradeConfirmPayload());
        tick();
        show();

        step("Each runs /trade history");
        MC.player.connection.sendCommand("trade history");
        server.runCommand(steve.createCommandSourceStack(), "trade history");
        tick();
        show();

        inventories("after");
        server.stop();
    }

    private static void step(String title) {
        System.out.println();
        System.out.println("== " + title);
    }

    private static void tick() {
        server.tick();
        MC.tick();
    }

    /** Clicks the widget whose drawn text is this label, at the point the frame drew it. */
    private static void click(String label) {
        for (String line : MC.frame()) {
            String[] parts = line.split(" ", 2);
            if (parts[1].startsWith(label)) {
                String[] xy = parts[0].substring(1).split(",");
                MC.click(Integer.parseInt(xy[0]) + 1, Integer.parseInt(xy[1]) + 1);
                return;
            }
        }
        throw new IllegalStateException("No " + label + " on the screen");
    }

    /** Prints what each player was shown since the last call, and Alex's screen as it is drawn now. */
    private static void show() {
        printNew("Alex chat", MC.player.chat);
        printNew("Alex toast", MC.getToastManager().toasts);
        printNew("Alex sound", MC.player.sounds);
        System.out.println("  Alex screen: " + (MC.screen == null ? "(none)" : MC.screen.getClass().getSimpleName()));
        MC.frame().forEach(line -> System.out.println("    " + line));
        printNew("Steve chat", steve.chat);
        printNew("Steve packet", steve.received);
        System.out.println("  Steve menu: " + steve.containerMenu.getClass().getSimpleName());
    }

    private static void printNew(String label, List<?> items) {
        for (Object item : items.subList(SHOWN.getOrDefault(items, 0), items.size())) {
            System.out.println("  " + label + ": " + item);
        }
        SHOWN.put(items, items.size());
    }

    private static void inventories(String when) {
        System.out.println();
        System.out.println("== Inventories " + when);
        for (Player player : List.of(alex, steve)) {
            List<String> stacks = new ArrayList<>();
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (!stack.isEmpty()) stacks.add("#" + i + " " + stack);
            }
            System.out.println("  " + player.getGameProfile().name() + ": " + String.join(", ", stacks));
        }
    }
}
