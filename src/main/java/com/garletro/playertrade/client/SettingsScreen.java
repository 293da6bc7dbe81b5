/*
 * Draws a centred settings panel with three toggle rows and a Done button that returns to the
 * screen it was opened from. Each toggle writes its setting immediately, then rebuilds by clearing
 * the widgets and re-running init, so each button label is re-read from current settings. The
 * background pass paints a dim overlay, a drop shadow, a gradient panel, a border and a header
 * band. The render pass draws the header, the row labels and a credit line at offsets that match
 * the rows laid out in init.
 */
package com.garletro.playertrade.client;

import com.garletro.playertrade.net.payload.TradeBlockTogglePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Client-only settings: request blocking, HUD badge corner and sound effects.
 *
 * <p>"Trade requests" flips {@link PlayerPickerScreen#isBlocking()} and sends
 * {@link TradeBlockTogglePayload} to the server.
 *
 * <p>"Request HUD corner" cycles {@link ClientConfig.Corner}.
 */
public class SettingsScreen extends Screen {

    // Panel shell.
    private static final int PANEL_W = 300;
    private static final int PANEL_H = 290;
    /**
     * Both init and extractRenderState offset the rows by this amount, so changing it moves
     * buttons and labels together.
     */
    private static final int ROW_PITCH = 52;
    private static final int CTRL_W = 110;

    private static final int PANEL_TOP          = 0xF01A1A24;
    private static final int PANEL_BOT          = 0xF00A0A12;
    private static final int BORDER_HI          = 0xFF6A6F88;
    private static final int BORDER_LO          = 0xFF000000;
    private static final int HEADER_TOP         = 0xFF2C2F4D;
    private static final int HEADER_BOT         = 0xFF1B1D33;
    private static final int ACCENT             = 0xFFFFD25E;
    private static final int LABEL_LIGHT        = 0xFFE8E8F0;
    private static final int LABEL_DIM          = 0xFFA0A4B8;

    /**
     * Restored by Done. If it is null, setScreen(null) closes to no screen.
     */
    private final Screen parent;

    public SettingsScreen(Screen parent) {
        super(Component.literal("PlayerTrade Settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Centres the panel: on a 480x270 gui, px = (480-300)/2 = 90 and py = (270-290)/2 = -10,
        // so on screens shorter than 290 the panel starts above the top edge.
        int px = (width - PANEL_W) / 2;
        int py = (height - PANEL_H) / 2;
        int rowTop = py + 38;
        // Right-aligns the buttons with a 16-pixel margin: with px = 90, controlX = 90 + 300 - 16
        // - 110 = 264.
        int controlX = px + PANEL_W - 16 - CTRL_W;

        // Row 1 -- request blocker toggle.
        this.addRenderableWidget(Button.builder(
                Component.literal(PlayerPickerScreen.isBlocking() ? "Blocked" : "Accepting"),
                b -> {
                    // The local flag is flipped before the server is told, so the label changes at
                    // once. A later block-state sync from the server overwrites it.
                    boolean newVal = !PlayerPickerScreen.isBlocking();
                    PlayerPickerScreen.setBlocking(newVal);
                    ClientPlayNetworking.send(new TradeBlockTogglePayload(newVal));
                    // Rebuilding re-reads each setting to relabel every button.
                    rebuild();
                })
                .bounds(controlX, rowTop, CTRL_W, 20).build());

        // Row 2 -- badge corner cycle.
        this.addRenderableWidget(Button.builder(
                Component.literal(ClientConfig.badgeCorner().label()),
                b -> {
                    // Cycles in the order defined by the corner type's next method.
                    ClientConfig.setBadgeCorner(ClientConfig.badgeCorner().next());
                    rebuild();
                })
                .bounds(controlX, rowTop + ROW_PITCH, CTRL_W, 20).build());

        // Row 3 -- sound effects toggle. Affects incoming-request pings, lock/confirm
        // sounds and trade-success chimes.
        this.addRenderableWidget(Button.builder(
                Component.literal(ClientConfig.soundsEnabled() ? "On" : "Off"),
                b -> {
                    ClientConfig.setSoundsEnabled(!ClientConfig.soundsEnabled());
                    rebuild();
                })
                .bounds(controlX, rowTop + ROW_PITCH * 2, CTRL_W, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Done"),
                b -> { if (minecraft != null) minecraft.setScreen(parent); })
                .bounds(px + (PANEL_W - 80) / 2, py + PANEL_H - 30, 80, 20).build());
    }

    /**
     * Widgets are cleared first because init adds new ones without removing the old ones.
     */
    private void rebuild() {
        this.clearWidgets();
        init();
    }

    /**
     * Not pausing keeps a single-player game running while the settings are open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void extractBackground(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        gui.fill(0, 0, width, height, 0x60000000);

        int px = (width - PANEL_W) / 2;
        int py = (height - PANEL_H) / 2;
        // The shadow is the panel rectangle shifted 4 pixels right and down. It is drawn first so
        // that only its offset strip stays visible past the panel.
        gui.fill(px + 4, py + 4, px + PANEL_W + 4, py + PANEL_H + 4, 0x80000000);
        gui.fillGradient(px, py, px + PANEL_W, py + PANEL_H, PANEL_TOP, PANEL_BOT);
        drawBorder1px(gui, px, py, PANEL_W, PANEL_H, BORDER_HI, BORDER_LO);

        // The header band is inset by one pixel so it stays inside the border, and a one-pixel
        // accent rule sits at py + 22 below it.
        gui.fillGradient(px + 1, py + 1, px + PANEL_W - 1, py + 22, HEADER_TOP, HEADER_BOT);
        gui.fill(px + 1, py + 22, px + PANEL_W - 1, py + 23, ACCENT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        // The superclass runs first, so the widgets are drawn before the label text.
        super.extractRenderState(gui, mouseX, mouseY, partialTick);

        int px = (width - PANEL_W) / 2;
        int py = (height - PANEL_H) / 2;
        int cx = px + PANEL_W / 2;
        // Must equal init's rowTop so that labels line up with buttons. Each row's title sits 6
        // pixels down and its hint 28 pixels down.
        int rowTop = py + 38;
        int labelX = px + 16;

        // Header.
        Component header = Component.literal("PlayerTrade Settings").withStyle(s -> s.withBold(true));
        // Centred by subtracting half the bold text width from the panel centre x.
        gui.text(font, header, cx - font.width(header) / 2, py + 7, ACCENT, false);

        // Row 1 labels.
        gui.text(font, Component.literal("Trade requests"), labelX, rowTop + 6, LABEL_LIGHT, false);
        gui.text(font, Component.literal("When off, no one can send you requests."),
                labelX, rowTop + 28, LABEL_DIM, false);

        // Row 2 labels.
        gui.text(font, Component.literal("Request HUD corner"), labelX, rowTop + ROW_PITCH + 6, LABEL_LIGHT, false);
        gui.text(font, Component.literal("Screen corner for incoming-request popup."),
                labelX, rowTop + ROW_PITCH + 28, LABEL_DIM, false);

        // Row 3 labels.
        gui.text(font, Component.literal("Sound effects"), labelX, rowTop + ROW_PITCH * 2 + 6, LABEL_LIGHT, false);
        gui.text(font, Component.literal("Plays pings on requests, locks, confirms."),
                labelX, rowTop + ROW_PITCH * 2 + 28, LABEL_DIM, false);

        // Footer credit.
        Component credit = Component.literal("PlayerTrade by Acme Studio");
        gui.text(font, credit, cx - font.width(credit) / 2, py + PANEL_H - 50, LABEL_DIM, false);
    }

    // ==========================
    // Helpers (1px borders)
    // ==========================

    private static void drawBorder1px(GuiGraphicsExtractor gui, int x, int y, int w, int h, int hi, int lo) {
        // The top and left edges take the light colour and the right and bottom edges the dark
        // one, each one pixel wide, giving a raised edge.
        gui.fill(x, y, x + w, y + 1, hi);
        gui.fill(x, y, x + 1, y + h, hi);
        gui.fill(x + w - 1, y, x + w, y + h, lo);
        gui.fill(x, y + h - 1, x + w, y + h, lo);
    }
}
