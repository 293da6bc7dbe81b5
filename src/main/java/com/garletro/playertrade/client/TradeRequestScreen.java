/*
 * Shows a centred, non-pausing prompt telling the player that someone wants to trade, and lets
 * them accept or decline. init places two equal buttons side by side near the panel's bottom. Each
 * button calls respond, which sends the answer keyed by the requester's UUID, clears the client's
 * pending-request record and closes the screen. extractBackground paints the dim overlay, shadow,
 * panel and header. extractRenderState then centres the header, name and hint text over them. Both
 * recompute the panel origin from the current screen size, so the layout follows resizes.
 */
package com.garletro.playertrade.client;

import com.garletro.playertrade.net.payload.TradeRequestRespondPayload;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Incoming trade-request prompt with Accept and Decline buttons. */
public class TradeRequestScreen extends Screen {

    private static final int PANEL_W = 280;
    private static final int PANEL_H = 140;
    private static final int PANEL_TOP = 0xF01A1A24;
    private static final int PANEL_BOT = 0xF00A0A12;
    private static final int BORDER_HI = 0xFF6A6F88;
    private static final int BORDER_LO = 0xFF000000;
    private static final int HEADER_TOP = 0xFF2C2F4D;
    private static final int HEADER_BOT = 0xFF1B1D33;
    private static final int ACCENT = 0xFFFFD25E;
    private static final int LABEL_LIGHT = 0xFFE8E8F0;
    private static final int LABEL_DIM = 0xFFA0A4B8;
    private static final int NAME_COLOR = 0xFFFFD25E;

    /**
     * Sent back unchanged in the response payload so the answer is matched to this requester.
     */
    private final UUID requesterUuid;
    private final String requesterName;

    public TradeRequestScreen(UUID from, String name) {
        super(Component.literal("Trade Request"));
        this.requesterUuid = from;
        this.requesterName = name;
    }

    @Override
    protected void init() {
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        int bw = 96;
        int gap = 12;
        // Centres the button pair: with a 280 panel, two 96-wide buttons and a 12 gap, bx = px +
        // (280 - 204) / 2 = px + 38.
        int bx = px + (PANEL_W - (bw * 2 + gap)) / 2;
        // Places the 22-tall buttons at py + 104, leaving a 14px margin above the panel's bottom
        // edge.
        int by = py + PANEL_H - 36;
        this.addRenderableWidget(Button.builder(Component.literal("Accept"), b -> this.respond(true))
                .bounds(bx, by, bw, 22).build());
        this.addRenderableWidget(Button.builder(Component.literal("Decline"), b -> this.respond(false))
                .bounds(bx + bw + gap, by, bw, 22).build());
    }

    /**
     * The answer is sent before the pending record is cleared and the screen is closed; the null
     * check only skips closing, not the send.
     */
    private void respond(boolean accept) {
        ClientPlayNetworking.send(new TradeRequestRespondPayload(requesterUuid, accept));
        PlayerTradeClient.clearPending();
        if (this.minecraft != null) {
            this.minecraft.setScreen(null);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void extractBackground(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        gui.fill(0, 0, this.width, this.height, 0x60000000);
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        // Drawn before the panel and offset by 4px, so only its right and bottom strips stay
        // visible as a shadow.
        gui.fill(px + 4, py + 4, px + PANEL_W + 4, py + PANEL_H + 4, 0x80000000);
        gui.fillGradient(px, py, px + PANEL_W, py + PANEL_H, PANEL_TOP, PANEL_BOT);
        drawBorder1px(gui, px, py, PANEL_W, PANEL_H, BORDER_HI, BORDER_LO);
        // The header gradient stays inside the 1px border and ends at row 22, where the accent
        // line is drawn.
        gui.fillGradient(px + 1, py + 1, px + PANEL_W - 1, py + 22, HEADER_TOP, HEADER_BOT);
        gui.fill(px + 1, py + 22, px + PANEL_W - 1, py + 23, ACCENT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(gui, mouseX, mouseY, partialTick);
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        int cx = px + PANEL_W / 2;
        Component header = Component.literal("Trade Request").withStyle(s -> s.withBold(true));
        gui.text(this.font, header, cx - this.font.width(header) / 2, py + 7, ACCENT, false);

        Component name = Component.literal(requesterName).withStyle(s -> s.withBold(true));
        gui.text(this.font, name, cx - this.font.width(requesterName) / 2, py + 40, NAME_COLOR, false);

        Component msg = Component.literal("wants to trade with you");
        gui.text(this.font, msg, cx - this.font.width(msg) / 2, py + 56, LABEL_LIGHT, false);

        Component hint = Component.literal("Accept to open the trade window");
        gui.text(this.font, hint, cx - this.font.width(hint) / 2, py + 76, LABEL_DIM, false);
    }

    /**
     * Top and left edges use the light colour and right and bottom use the dark one; the dark
     * edges are drawn last, so the top-right and bottom-left corner pixels end up dark.
     */
    private static void drawBorder1px(GuiGraphicsExtractor gui, int x, int y, int w, int h, int hi, int lo) {
        gui.fill(x, y, x + w, y + 1, hi);
        gui.fill(x, y, x + 1, y + h, hi);
        gui.fill(x + w - 1, y, x + w, y + h, lo);
        gui.fill(x, y + h - 1, x + w, y + h, lo);
    }
}
