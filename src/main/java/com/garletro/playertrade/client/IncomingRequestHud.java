/*
 * Draws a small boxed notice for a pending incoming trade, with a title, the requester's name, the
 * accept/decline key hints and the seconds left, in the corner chosen in ClientConfig. Each frame
 * it reads the pending requester and expiry time from PlayerTradeClient. It draws nothing if there
 * is no requester or the expiry time has passed. The box width follows the widest of the four text
 * lines.
 */
package com.garletro.playertrade.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * HUD overlay drawn while an incoming-trade popup is active. Surfaces accept
 * and decline hotkey hints regardless of whatever screen the player is on.
 */
public class IncomingRequestHud implements HudElement {
    private static final int PAD_X = 8;
    private static final int PAD_Y = 6;
    /**
     * Gap from the screen edge for left/right placement and for top corners; bottom corners use
     * bottomLift instead.
     */
    private static final int MARGIN = 6;

    /**
     * ARGB colors; the 0xD0 alpha on the background gradient lets the world show through.
     */
    private static final int BG_TOP = 0xD01A1A24;
    private static final int BG_BOT = 0xD00A0A12;
    private static final int BORDER = 0xFF6A6F88;
    private static final int ACCENT = 0xFFFFD25E;
    private static final int LABEL = 0xFFE8E8F0;
    private static final int DIM = 0xFFA0A4B8;

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, DeltaTracker delta) {
        if (PlayerTradeClient.pendingRequesterUuid() == null) return;
        long now = System.currentTimeMillis();
        long expires = PlayerTradeClient.pendingExpiresAtMs();
        // Only a strictly later time hides the box, so at exactly the expiry time it still shows
        // "0s".
        if (now > expires) return;

        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;

        String name = PlayerTradeClient.pendingRequesterName();
        if (name == null) name = "Someone";
        // Rounds up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2, 1000 ms gives 1,
        // and 0 ms gives 0.
        long secLeft = Math.max(0, (expires - now + 999) / 1000);

        Component line1 = Component.literal("Trade Request");
        Component line2 = Component.literal(name);
        Component line3 = Component.literal("[J] Accept   [;] Decline");
        Component line4 = Component.literal(secLeft + "s");

        int w = Math.max(font.width(line1),
                Math.max(font.width(line2),
                        Math.max(font.width(line3), font.width(line4))));
        int boxW = w + PAD_X * 2;
        // Four text lines plus 6 px of the 4+2+2 line spacing below; the other 2 px come out of the
        // bottom padding.
        int boxH = PAD_Y * 2 + font.lineHeight * 4 + 6;

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();

        // Bottom corners sit 50 px above the screen bottom instead of MARGIN.
        int bottomLift = 50;

        int x, y;
        switch (ClientConfig.badgeCorner()) {
            case TOP_LEFT -> { x = MARGIN; y = MARGIN; }
            case TOP_RIGHT -> { x = screenW - boxW - MARGIN; y = MARGIN; }
            case BOTTOM_LEFT -> { x = MARGIN; y = screenH - boxH - bottomLift; }
            case BOTTOM_RIGHT -> { x = screenW - boxW - MARGIN; y = screenH - boxH - bottomLift; }
            // The four constants are all covered; the default branch makes x and y definitely
            // assigned for the compiler.
            default -> { x = screenW - boxW - MARGIN; y = screenH - boxH - bottomLift; }
        }

        gui.fillGradient(x, y, x + boxW, y + boxH, BG_TOP, BG_BOT);
        // Four 1 px strips form the outline on top of the gradient fill.
        gui.fill(x, y, x + boxW, y + 1, BORDER);
        gui.fill(x, y, x + 1, y + boxH, BORDER);
        gui.fill(x + boxW - 1, y, x + boxW, y + boxH, BORDER);
        gui.fill(x, y + boxH - 1, x + boxW, y + boxH, BORDER);
        // A 1 px accent rule, one pixel below the title line and inset inside the side borders.
        gui.fill(x + 1, y + PAD_Y + font.lineHeight + 1, x + boxW - 1,
                y + PAD_Y + font.lineHeight + 2, ACCENT);

        // Text starts inside the padding; the step sizes below must match the spacing assumed in
        // boxH.
        int tx = x + PAD_X;
        int ty = y + PAD_Y;
        gui.text(font, line1, tx, ty, ACCENT, false);
        ty += font.lineHeight + 4;
        gui.text(font, line2, tx, ty, LABEL, false);
        ty += font.lineHeight + 2;
        gui.text(font, line3, tx, ty, LABEL, false);
        ty += font.lineHeight + 2;
        gui.text(font, line4, tx, ty, DIM, false);
    }
}
