/*
 * Client screen for an open trade between two players, backed by a TradeMenu whose fields drive
 * everything shown: peer name, lock and confirm flags, and last-edit and flash timestamps. The
 * buttons and chat box only send payloads or commands. The lock label, Confirm availability,
 * badges and hint are re-read from the menu every tick or frame. Drawing happens in three layers:
 * extractBackground paints panels, section tints and empty slot cells beneath the items, and
 * extractLabels writes the title and status badges. extractRenderState then adds the
 * equipment-panel title, fading flash overlays and a floating hint pill. Confirm can be held
 * behind a prompt when the peer edited their offer very recently.
 */
package com.garletro.playertrade.client;

import com.garletro.playertrade.net.payload.TradeCancelPayload;
import com.garletro.playertrade.net.payload.TradeChatPayload;
import com.garletro.playertrade.net.payload.TradeConfirmPayload;
import com.garletro.playertrade.net.payload.TradeLockPayload;
import com.garletro.playertrade.trade.TradeMenu;

import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

public class TradeScreen extends AbstractContainerScreen<TradeMenu> {

    /**
     * Passed to the superclass as the image size; every layout offset below is measured from the
     * origin of this 184x266 panel.
     */
    private static final int BG_W = 184;
    private static final int BG_H = 266;

    // Layout offsets relative to the panel origin.
    private static final int SLOT_LEFT     = 11;
    /**
     * Rows stack without overlap: the peer grid spans 28–64 and the own grid 76–112, with a
     * divider at 113. The inventory spans 132–186, the hotbar 190–208, the chat box 220–236 and
     * the buttons 242–262.
     */
    private static final int PEER_Y        = 28;
    private static final int OWN_Y         = 76;
    private static final int INV_Y         = 132;
    private static final int HOTBAR_Y      = 190;
    private static final int TITLE_X       = 8;
    private static final int TITLE_Y       = 5;
    private static final int LABEL_X       = 11;
    private static final int THEM_ROW_Y    = 17;
    private static final int YOU_ROW_Y     = 65;
    private static final int INV_LABEL_Y   = 120;
    private static final int DIVIDER_TOP_Y = 113;

    // Palette.
    private static final int PANEL_FILL_TOP  = 0xF01A1A24;
    private static final int PANEL_FILL_BOT  = 0xF00A0A12;
    private static final int PANEL_BORDER_HI = 0xFF6A6F88;
    private static final int PANEL_BORDER_LO = 0xFF000000;
    private static final int HEADER_BAR_TOP  = 0xFF2C2F4D;
    private static final int HEADER_BAR_BOT  = 0xFF1B1D33;
    private static final int HEADER_ACCENT   = 0xFFFFD25E;

    private static final int DIVIDER         = 0xFF4A4F66;

    /** Section accent colours — each inventory gets a tinted backing panel. */
    private static final int SECTION_OWN     = 0xFF1A2438; // blue for YOU
    private static final int SECTION_PEER    = 0xFF38182A; // magenta for THEM
    private static final int SECTION_INV     = 0xFF1B1D26; // neutral for player
    private static final int SECTION_BORDER  = 0xFF353749;

    private static final int SLOT_BEVEL_DARK  = 0xFF06070C;
    private static final int SLOT_BEVEL_LIGHT = 0xFF55596F;
    private static final int SLOT_FILL_TOP    = 0xFF22253A;
    private static final int SLOT_FILL_BOT    = 0xFF13151E;

    private static final int LABEL_YOU       = 0xFF6FB8FF;
    private static final int LABEL_THEM      = 0xFFFF7BA8;
    private static final int LABEL_DIM       = 0xFFA0A4B8;
    private static final int STATUS_EDIT      = 0xFFA0A4B8;
    private static final int STATUS_LOCKED    = 0xFFFFC04A;
    private static final int STATUS_CONFIRMED = 0xFF77E37C;

    private Button lockButton;
    private Button confirmButton;
    private Button cancelButton;
    private EditBox chatInput;

    /** Window in which a Confirm click triggers the "hold up" prompt. */
    private static final long PEER_EDIT_WARN_MS = 2000L;
    /** Peer's lastEdit value the user has already acknowledged via Confirm.
     *  Once acknowledged, clicking Confirm again works without re-prompting. */
    private long acknowledgedPeerEditMs = 0L;

    public TradeScreen(TradeMenu menu, Inventory inv, Component title) {
        // The title argument is ignored; the displayed title is always built from the menu's peer
        // name.
        super(menu, inv, Component.literal("Trading with " + menu.peerName), BG_W, BG_H);
    }

    @Override
    protected void init() {
        super.init();
        // Buttons sit on a row just below the chat input.
        int by = this.topPos + this.imageHeight - 24;
        int bw = 52; int gap = 8;
        int totalW = bw * 3 + gap * 2;
        // Centres the three buttons: totalW = 3 * 52 + 2 * 8 = 172, so bx = leftPos + (184 - 172)
        // / 2 = leftPos + 6.
        int bx = this.leftPos + (this.imageWidth - totalW) / 2;
        // Only sends the requested opposite of the current ownLocked; the flag itself is not
        // changed here, and the button label follows it in containerTick.
        lockButton = Button.builder(Component.literal("Lock"), b -> sendLock(!this.menu.ownLocked))
                .bounds(bx, by, bw, 20).build();
        confirmButton = Button.builder(Component.literal("Confirm"), b -> sendConfirm())
                .bounds(bx + (bw + gap), by, bw, 20).build();
        cancelButton = Button.builder(Component.literal("Cancel"), b -> sendCancel())
                .bounds(bx + 2 * (bw + gap), by, bw, 20).build();
        this.addRenderableWidget(lockButton);
        this.addRenderableWidget(confirmButton);
        this.addRenderableWidget(cancelButton);

        // Chat input row above the buttons. Chat is forwarded if it doesn't start with '/',
        // otherwise the vanilla player connection's sendCommand handles it.
        int chatY = this.topPos + this.imageHeight - 46;
        int chatPad = 10;
        chatInput = new EditBox(this.font, this.leftPos + chatPad, chatY,
                this.imageWidth - chatPad * 2, 16, Component.literal("chat"));
        chatInput.setMaxLength(256);
        chatInput.setBordered(true);
        chatInput.setHint(Component.literal("Message " + this.menu.peerName + " — Enter to send")
                .withStyle(s -> s.withColor(LABEL_DIM)));
        this.addRenderableWidget(chatInput);
    }

    @Override
    public boolean keyPressed(KeyEvent ev) {
        // While the chat box has focus, every key is consumed here and never reaches
        // super.keyPressed, so typing cannot trigger the container screen's own key shortcuts.
        if (chatInput != null && chatInput.isFocused()) {
            int key = ev.key();
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                sendChatMessage();
                return true;
            }
            // Escape only drops focus, and a second Escape falls through to super and closes the
            // screen.
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                chatInput.setFocused(false);
                this.setFocused(null);
                return true;
            }
            chatInput.keyPressed(ev);
            return true;
        }
        return super.keyPressed(ev);
    }

    private void sendChatMessage() {
        // The box is cleared before the empty check, so whitespace-only input just empties the box
        // and sends nothing.
        String text = chatInput.getValue().trim();
        chatInput.setValue("");
        if (text.isEmpty()) return;
        // Slash-command pass-through: forward typed commands to the server's command handler.
        if (text.startsWith("/")) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.connection != null) {
                // The leading slash is stripped before sending; if there is no player or
                // connection, the command is silently dropped.
                mc.player.connection.sendCommand(text.substring(1));
            }
            return;
        }
        // Only non-command, non-empty text reaches the trade chat payload.
        ClientPlayNetworking.send(
                new TradeChatPayload(text));
    }

    private void sendLock(boolean v) { ClientPlayNetworking.send(new TradeLockPayload(v)); }
    /**
     * Example: if peerLastEditMs = 10000 and now = 11200, then since = 1200 < 2000 and the
     * acknowledgement (0) is below 10000, so a prompt shows "1.2s ago". A peerLastEditMs of 0
     * never prompts, and neither does a missing client instance.
     */
    private void sendConfirm() {
        // If peer edited their offer recently AND we haven't acknowledged that
        // particular edit yet, prompt before firing.
        long now = System.currentTimeMillis();
        long since = now - this.menu.peerLastEditMs;
        boolean recent = this.menu.peerLastEditMs > 0 && since < PEER_EDIT_WARN_MS;
        boolean unack  = this.menu.peerLastEditMs > acknowledgedPeerEditMs;
        if (recent && unack && minecraft != null) {
            String secs = String.format(Locale.ROOT, "%.1f", since / 1000.0);
            // Captured when the prompt opens, so an edit arriving while the dialog is up is newer
            // than the value acknowledged and will prompt again.
            long ackTarget = this.menu.peerLastEditMs;
            minecraft.setScreen(new ConfirmScreen(
                confirmed -> {
                    if (confirmed) {
                        acknowledgedPeerEditMs = ackTarget;
                        ClientPlayNetworking.send(new TradeConfirmPayload());
                    }
                    // Both answers return to this same screen instance; choosing Cancel sends
                    // nothing and leaves the acknowledgement unchanged.
                    minecraft.setScreen(this);
                },
                Component.literal("Hold up").withStyle(s -> s.withBold(true)),
                Component.literal(this.menu.peerName + " just edited their offer " + secs + "s ago. Still confirm?"),
                Component.literal("Confirm trade"),
                Component.literal("Cancel")
            ));
            return;
        }
        ClientPlayNetworking.send(new TradeConfirmPayload());
    }
    private void sendCancel() { ClientPlayNetworking.send(new TradeCancelPayload()); }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (lockButton != null) lockButton.setMessage(Component.literal(this.menu.ownLocked ? "Unlock" : "Lock"));
        if (confirmButton != null) {
            // Confirm is enabled only when both sides are locked and this side has not confirmed
            // yet; after confirming it stays disabled and reads "Waiting…".
            boolean canConfirm = this.menu.ownLocked && this.menu.peerLocked && !this.menu.ownConfirmed;
            confirmButton.active = canConfirm;
            confirmButton.setMessage(Component.literal(this.menu.ownConfirmed ? "Waiting…" : "Confirm"));
        }
    }

    @Override
    protected void extractMenuBackground(GuiGraphicsExtractor gui) {
        // The panel is drawn in extractBackground; nothing extra here.
    }

    /** Draws a tinted backing panel behind the slot grid of a given section. */
    private void drawSectionPanel(GuiGraphicsExtractor gui, int yLocal, int rows, int color) {
        // The panel starts 3px left of and above the grid and is 9 * 18 + 6 = 168 wide, giving a
        // 3px margin on each side; two rows make it 42 tall.
        int x0 = this.leftPos + SLOT_LEFT - 3;
        int y0 = this.topPos  + yLocal - 3;
        int x1 = x0 + 9 * 18 + 6;
        int y1 = y0 + rows * 18 + 6;
        gui.fill(x0, y0, x1, y1, color);
        drawBorder1px(gui, x0, y0, x1 - x0, y1 - y0, SECTION_BORDER, PANEL_BORDER_LO);
    }

    /** Wrap the player inventory section in its own backing panel. */
    private void drawInvPanel(GuiGraphicsExtractor gui) {
        int x0 = this.leftPos + SLOT_LEFT - 3;
        int y0 = this.topPos  + INV_Y      - 3;
        int x1 = x0 + 9 * 18 + 6;
        // Spans from INV_Y - 3 to HOTBAR_Y + 21, so one panel covers the main inventory, the
        // hotbar and the 4px gap between them.
        int y1 = this.topPos  + HOTBAR_Y   + 18 + 3;
        gui.fill(x0, y0, x1, y1, SECTION_INV);
        drawBorder1px(gui, x0, y0, x1 - x0, y1 - y0, SECTION_BORDER, PANEL_BORDER_LO);
    }

    private static void drawBorder1px(GuiGraphicsExtractor gui, int x, int y, int w, int h, int hiColor, int loColor) {
        gui.fill(x,         y,         x + w, y + 1,     hiColor);
        gui.fill(x,         y,         x + 1, y + h,     hiColor);
        gui.fill(x + w - 1, y,         x + w, y + h,     loColor);
        gui.fill(x,         y + h - 1, x + w, y + h,     loColor);
    }

    private static void drawSlotGrid(GuiGraphicsExtractor gui, int x, int y, int cols, int rows) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                drawSlotCell(gui, x + c * 18, y + r * 18);
            }
        }
    }

    /**
     * Dark top and left edges with light bottom and right edges give a recessed look; the 16x16
     * interior gets a vertical gradient.
     */
    private static void drawSlotCell(GuiGraphicsExtractor gui, int sx, int sy) {
        gui.fill(sx,     sy,     sx + 18, sy + 1, SLOT_BEVEL_DARK);
        gui.fill(sx,     sy,     sx + 1,  sy + 18, SLOT_BEVEL_DARK);
        gui.fill(sx + 17, sy + 1, sx + 18, sy + 18, SLOT_BEVEL_LIGHT);
        gui.fill(sx + 1,  sy + 17, sx + 18, sy + 18, SLOT_BEVEL_LIGHT);
        gui.fillGradient(sx + 1, sy + 1, sx + 17, sy + 17, SLOT_FILL_TOP, SLOT_FILL_BOT);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor gui, int mouseX, int mouseY) {
        // Coordinates here are panel-local, unlike extractBackground, which adds leftPos and
        // topPos itself.
        gui.text(this.font, this.title,
                TITLE_X, TITLE_Y, HEADER_ACCENT, false);
        // YOU row: label left, status right
        gui.text(this.font, Component.literal("YOU").withStyle(s -> s.withBold(true)),
                LABEL_X, YOU_ROW_Y, LABEL_YOU, false);
        // rightX = 184 - 11 = 173, so badges are right-aligned with the same 11px margin the
        // labels use on the left.
        drawStatusBadgeRight(gui, this.menu.ownLocked, this.menu.ownConfirmed, this.imageWidth - LABEL_X, YOU_ROW_Y);
        // THEM row
        gui.text(this.font, Component.literal("THEM").withStyle(s -> s.withBold(true)),
                LABEL_X, THEM_ROW_Y, LABEL_THEM, false);
        drawStatusBadgeRight(gui, this.menu.peerLocked, this.menu.peerConfirmed, this.imageWidth - LABEL_X, THEM_ROW_Y);
        // Player inventory label
        gui.text(this.font, this.playerInventoryTitle,
                LABEL_X, INV_LABEL_Y, LABEL_DIM, false);
    }

    /** Stateful contextual hint displayed in the floating box above the panel. */
    private Component currentHint() {
        // States are checked from most to least advanced and the first match wins. For example,
        // being confirmed while the peer is only locked shows "Waiting for them to confirm".
        if (this.menu.ownConfirmed && this.menu.peerConfirmed)
            return Component.literal("Trading…");
        if (this.menu.ownConfirmed)
            return Component.literal("Waiting for them to confirm");
        if (this.menu.ownLocked && this.menu.peerLocked)
            return Component.literal("Both locked — press Confirm");
        if (this.menu.ownLocked)
            return Component.literal("Waiting for them to lock");
        if (this.menu.peerLocked)
            return Component.literal("They locked — review and lock");
        return Component.literal("Place items, then Lock");
    }

    /** Right-aligned status badge for the YOU / THEM columns. */
    private void drawStatusBadgeRight(GuiGraphicsExtractor gui, boolean locked, boolean confirmed, int rightX, int y) {
        Component label;
        int color;
        // Confirmed takes precedence over locked, so a side that is both shows only the confirmed
        // badge.
        if (confirmed) { label = Component.literal("✓ CONFIRMED"); color = STATUS_CONFIRMED; }
        else if (locked) { label = Component.literal("LOCKED");    color = STATUS_LOCKED; }
        else            { label = Component.literal("EDITING");   color = STATUS_EDIT; }
        int w = this.font.width(label);
        gui.text(this.font, label, rightX - w, y, color, false);
    }

    // Equipment panel geometry, anchored just left of the main panel with a 6px gap.
    private static final int EQ_SLOT_SIZE = 18;
    private static final int EQ_GAP       = 2;
    private static final int EQ_COLS      = 1;
    private static final int EQ_ROWS      = 5;
    private static final int EQ_PAD       = 4;
    /**
     * 18 + 2 * 4 = 26 wide; eqPanelX therefore sits 32px left of leftPos, leaving the 6px gap.
     */
    private static final int EQ_BG_W      = EQ_COLS * EQ_SLOT_SIZE + EQ_PAD * 2;
    /**
     * Fits a 4px pad, the 12px title area and five cells at a 20px stride: the last cell ends at 4
     * + 12 + 80 + 18 = 114, plus a 4px bottom pad gives 118.
     */
    private static final int EQ_BG_H      = 118;

    private int eqPanelX() { return this.leftPos - EQ_BG_W - 6; }
    private int eqPanelY() { return this.topPos + 16; }

    @Override
    public void extractBackground(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        // Panel and slot backgrounds, drawn beneath the slot items.

        // Mask the rest of the world for screen focus.
        gui.fill(0, 0, this.width, this.height, 0x60000000);

        // Hard drop shadow.
        gui.fill(this.leftPos + 4, this.topPos + 4,
                 this.leftPos + this.imageWidth + 4, this.topPos + this.imageHeight + 4,
                 0x80000000);

        // Outer panel gradient + 1px beveled border.
        gui.fillGradient(this.leftPos, this.topPos,
                         this.leftPos + this.imageWidth, this.topPos + this.imageHeight,
                         PANEL_FILL_TOP, PANEL_FILL_BOT);
        drawBorder1px(gui, this.leftPos, this.topPos, this.imageWidth, this.imageHeight,
                PANEL_BORDER_HI, PANEL_BORDER_LO);

        // Header bar with bottom accent line.
        gui.fillGradient(this.leftPos + 1, this.topPos + 1,
                         this.leftPos + this.imageWidth - 1, this.topPos + 16,
                         HEADER_BAR_TOP, HEADER_BAR_BOT);
        gui.fill(this.leftPos + 1, this.topPos + 16,
                 this.leftPos + this.imageWidth - 1, this.topPos + 17,
                 HEADER_ACCENT);

        // Tinted section panels — drawn behind the slot grids.
        drawSectionPanel(gui, PEER_Y,     2, SECTION_PEER);
        drawSectionPanel(gui, OWN_Y,      2, SECTION_OWN);
        drawInvPanel(gui);

        // Two thin divider rules.
        int dy1 = this.topPos + DIVIDER_TOP_Y;
        // Sits at topPos + 236, directly under the chat box and above the button row.
        int dy2 = this.topPos + this.imageHeight - 30;
        gui.fill(this.leftPos + 8, dy1, this.leftPos + this.imageWidth - 8, dy1 + 1, DIVIDER);
        gui.fill(this.leftPos + 8, dy2, this.leftPos + this.imageWidth - 8, dy2 + 1, DIVIDER);

        // Slot backgrounds for every section.
        drawSlotGrid(gui, this.leftPos + SLOT_LEFT, this.topPos + PEER_Y,    9, 2);
        drawSlotGrid(gui, this.leftPos + SLOT_LEFT, this.topPos + OWN_Y,     9, 2);
        drawSlotGrid(gui, this.leftPos + SLOT_LEFT, this.topPos + INV_Y,     9, 3);
        drawSlotGrid(gui, this.leftPos + SLOT_LEFT, this.topPos + HOTBAR_Y,  9, 1);

        // Equipment side panel.
        drawEquipmentBackground(gui);
    }

    private void drawEquipmentBackground(GuiGraphicsExtractor gui) {
        int x = eqPanelX();
        int y = eqPanelY();
        // Drop shadow + outer panel + 1px bevel border.
        gui.fill(x + 3, y + 3, x + EQ_BG_W + 3, y + EQ_BG_H + 3, 0x80000000);
        gui.fillGradient(x, y, x + EQ_BG_W, y + EQ_BG_H, PANEL_FILL_TOP, PANEL_FILL_BOT);
        drawBorder1px(gui, x, y, EQ_BG_W, EQ_BG_H, PANEL_BORDER_HI, PANEL_BORDER_LO);
        // Stacked slot cells. Leave room for a small "Your armor" label at the top.
        for (int i = 0; i < EQ_ROWS; i++) {
            int sx = x + EQ_PAD;
            int sy = y + EQ_PAD + 12 + i * (EQ_SLOT_SIZE + EQ_GAP);
            drawSlotCell(gui, sx, sy);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        // Slot backgrounds are drawn into extractBackground (BEFORE items). Call super
        // to get items + tooltip and then overlay equipment panel title + flash + hint.
        super.extractRenderState(gui, mouseX, mouseY, partialTick);
        drawEquipmentPanelTitle(gui);
        drawFlashOverlays(gui);
        drawHintAbovePanel(gui);
    }

    /** Translucent flash overlay on the offer sections. */
    private void drawFlashOverlays(GuiGraphicsExtractor gui) {
        long now = System.currentTimeMillis();
        // Elapsed time is measured from each side's flash start; a start of 0 gives a huge elapsed
        // value and no flash.
        drawFlashOnSection(gui, OWN_Y,  now - this.menu.ownFlashStartMs,  this.menu.ownFlashConfirm);
        drawFlashOnSection(gui, PEER_Y, now - this.menu.peerFlashStartMs, this.menu.peerFlashConfirm);
    }

    private static final long FLASH_MS = 450;
    private void drawFlashOnSection(GuiGraphicsExtractor gui, int yLocal, long elapsedMs, boolean isConfirm) {
        // Negative elapsed time (a start in the future) and anything past 450ms draw nothing.
        if (elapsedMs < 0 || elapsedMs > FLASH_MS) return;
        // Intensity fades linearly to 0 over FLASH_MS.
        double t = elapsedMs / (double) FLASH_MS;
        // Example: at 225ms t = 0.5, so alpha = 110. At about 442ms alpha drops to 3, which the
        // next check skips.
        int alpha = (int)(220 * (1.0 - t));
        if (alpha <= 4) return;
        // Yellow normally, green for confirm.
        int rgb = isConfirm ? 0x77E37C /* cool mint */ : 0xFFC04A /* warm yellow */;
        // Packs the fading alpha into the top byte above the 24-bit colour.
        int color = (alpha & 0xFF) << 24 | (rgb & 0xFFFFFF);
        int x0 = this.leftPos + SLOT_LEFT - 3;
        int y0 = this.topPos  + yLocal    - 3;
        int x1 = x0 + 9 * 18 + 6;
        // Always two rows tall, which matches both offer sections it is used for.
        int y1 = y0 + 2 * 18 + 6;
        gui.fill(x0, y0, x1, y1, color);
    }

    /** Clicks on the equipment panel don't count as clicks outside the screen. */
    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int leftPos, int topPos) {
        int x = eqPanelX(), y = eqPanelY();
        // The bounds are half-open and match the 26x118 equipment panel, so clicks on it are never
        // treated as outside clicks.
        if (mouseX >= x && mouseX < x + EQ_BG_W && mouseY >= y && mouseY < y + EQ_BG_H) return false;
        return super.hasClickedOutside(mouseX, mouseY, leftPos, topPos);
    }

    private void drawEquipmentPanelTitle(GuiGraphicsExtractor gui) {
        int x = eqPanelX();
        int y = eqPanelY();
        Component title = Component.literal("Your armor");
        // Centred within the 26px panel; text wider than that gives a negative offset and spills
        // past both panel edges.
        int titleX = x + (EQ_BG_W - this.font.width(title)) / 2;
        gui.text(this.font, title, titleX, y + 3, LABEL_YOU, false);
    }

    /** Floating pill above the main panel with the contextual status message. */
    private void drawHintAbovePanel(GuiGraphicsExtractor gui) {
        Component hint = currentHint();
        int hintW = this.font.width(hint);
        int padX = 6, padY = 3;
        int boxW = hintW + padX * 2;
        int boxH = this.font.lineHeight + padY * 2;
        // The pill's width follows the hint text, and it is centred over the panel with a 4px gap
        // above topPos.
        int boxX = leftPos + (this.imageWidth - boxW) / 2;
        int boxY = topPos - boxH - 4;
        gui.fillGradient(boxX, boxY, boxX + boxW, boxY + boxH, PANEL_FILL_TOP, PANEL_FILL_BOT);
        drawBorder1px(gui, boxX, boxY, boxW, boxH, PANEL_BORDER_HI, PANEL_BORDER_LO);
        gui.text(this.font, hint, boxX + padX, boxY + padY, LABEL_DIM, false);
    }

    /**
     * Returning false means opening this screen does not pause the game.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
