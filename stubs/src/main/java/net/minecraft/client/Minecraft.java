// Stand-in for the Minecraft client (not served here): the local player, screens, HUD, keys and toasts.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    private final ToastManager toastManager = new ToastManager();
    private final Window window = new Window(640, 360);

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** The stand-in has one thread, so tasks run at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Host: this client joins the server as the named player. */
    public ServerPlayer join(MinecraftServer server, String name) {
        return server.getPlayerList().join(name, this);
    }

    /** Host: plays this server player from now on. */
    public void connect(ServerPlayer serverPlayer) {
        if (player != null) player.connection.player.client = null;
        setScreen(null);
        player = new LocalPlayer(this, serverPlayer);
        serverPlayer.client = this;
    }

    /** Host: the connection is gone. */
    public void disconnect() {
        setScreen(null);
        player = null;
    }

    /** Host: one tick: END_CLIENT_TICK, then the open screen's tick. */
    public void tick() {
        // Here this fires before the screen's tick; in Minecraft with Fabric API it fires at the
        // end of the tick, after it.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (screen != null) screen.tick();
    }

    /** Host: a key press goes to the open screen, or with none open to the key mapping bound to it. */
    public void pressKey(int key) {
        if (screen != null) screen.keyPressed(new KeyEvent(key, 0, 0));
        else KeyMappingHelper.mappings().forEach(mapping -> mapping.press(key));
    }

    /** Host: a left click at this point of the open screen. */
    public void click(double x, double y) {
        if (screen != null) screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    /** Host: typed characters go to the open screen's focused widget. */
    public void type(String text) {
        if (screen != null) text.chars().forEach(c -> screen.charTyped((char) c));
    }

    /** Host: draws one frame, HUD then screen, and returns the text drawn. */
    public List<String> frame() {
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor();
        HudElementRegistry.elements().forEach(element -> element.extractRenderState(gui, DeltaTracker.ZERO));
        if (screen != null) screen.extractRenderState(gui, -1, -1, 0f);
        return gui.lines();
    }
}
