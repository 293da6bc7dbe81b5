/*
 * Lets the player choose an online player to send a trade request to, with search, paging,
 * favorites and a settings link. The constructor asks the server for the online list. The static
 * receiveList stores the reply in a cache that all instances share. Rows are button widgets built
 * in init from sortedFiltered(), so new data shows as rows once init runs again through rebuild.
 * The background and render passes call sortedFiltered() again each frame to draw slot cells, the
 * page counter and the empty or blocked notices at the same computed positions. Page and search
 * text live on the instance, so they survive each rebuild.
 */
package com.garletro.playertrade.client;

import com.garletro.playertrade.net.payload.TradeOnlineListRequestPayload;
import com.garletro.playertrade.net.payload.TradeOnlineListResponsePayload;
import com.garletro.playertrade.net.payload.TradeRequestPayload;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Trade picker GUI. Uniform rows, paged list, favorites floated to the top,
 * inline star toggles, and a search prompt drawn into the EditBox so typing
 * works without a click first.
 */
public class PlayerPickerScreen extends Screen {
    // -- Layout --
    private static final int PANEL_W = 240;
    /**
     * Layout numbers shared by init and extractBackground: the list starts at py + 44 (16 header +
     * 6 + 18 search box + 4), and seven rows of 20 with 2 px gaps span 7 * 22 - 2 = 152 px, ending
     * at py + 196.
     */
    private static final int PANEL_H = 264;
    private static final int ROW_H = 20;
    private static final int ROW_GAP = 2;
    /**
     * Rows per page.
     */
    private static final int PAGE = 7;
    private static final int HEADER_H = 16;

    // -- Theme --
    private static final int DIM_OVERLAY = 0x60000000;

    // Outer panel fill — dark blue-grey gradient.
    private static final int PANEL_FILL_TOP = 0xF01A1A24;
    private static final int PANEL_FILL_BOT = 0xF00A0A12;

    // Beveled outer border.
    private static final int PANEL_BORDER_HI = 0xFF6A6F88;
    private static final int PANEL_BORDER_LO = 0xFF000000;

    // Header bar (subtle gradient + amber accent line beneath).
    private static final int HEADER_BAR_TOP = 0xFF2C2F4D;
    private static final int HEADER_BAR_BOT = 0xFF1B1D33;
    private static final int HEADER_ACCENT = 0xFFFFD25E; // amber gold

    // Section divider above footer.
    private static final int DIVIDER = 0xFF4A4F66;

    // Player list section.
    private static final int SECTION_LIST = 0xFF1B1D26;
    private static final int SECTION_BORDER = 0xFF353749;

    // Row slot cell bevel.
    private static final int SLOT_BEVEL_DARK = 0xFF06070C;
    private static final int SLOT_BEVEL_HI = 0xFF55596F;
    private static final int SLOT_FILL_TOP = 0xFF22253A;
    private static final int SLOT_FILL_BOT = 0xFF13151E;

    // Row hover highlight (solid fill above slot bevel).
    private static final int ROW_HOVER_TOP = 0xFF323653;
    private static final int ROW_HOVER_BOT = 0xFF1A1D2D;

    // Text.
    private static final int LABEL_LIGHT = 0xFFE8E8F0;
    private static final int LABEL_DIM = 0xFFA0A4B8;
    private static final int LABEL_HOVER = 0xFFFFD25E;

    /**
     * Star color for favorites and for the star under the mouse; STAR_OFF otherwise.
     */
    private static final int STAR_ON = 0xFFFFD25E;
    private static final int STAR_OFF = 0xFF55596F;

    /**
     * Replaced as a whole by receiveList; each screen instance reads the same list.
     */
    private static List<TradeOnlineListResponsePayload.Entry> cachedEntries = new ArrayList<>();
    /**
     * Only read here to show the blocked notice.
     */
    private static boolean blocking = false;

    /**
     * Zero-based page; init clamps it to the pages that exist.
     */
    private int page = 0;
    private String searchQuery = "";
    private EditBox searchBox;

    public PlayerPickerScreen() {
        super(Component.literal("Trade Picker"));
        ClientPlayNetworking.send(new TradeOnlineListRequestPayload());
    }

    /**
     * Drops every widget and runs init again, which reads page, searchQuery and the cache afresh.
     */
    public void rebuild() {
        clearWidgets();
        init();
    }

    public static void receiveList(List<TradeOnlineListResponsePayload.Entry> entries) {
        // Stores a new list, so later changes to the caller's list do not reach the cache.
        cachedEntries = new ArrayList<>(entries);
    }

    public static void setBlocking(boolean b) { blocking = b; }
    public static boolean isBlocking() { return blocking; }

    /**
     * Filters by a case-insensitive substring of the name (an empty query keeps everyone), then
     * orders favorites, then recent traders, then the rest. Within each group the cache order is
     * kept, not recency. A player who is both a favorite and recent goes with the favorites.
     * Example: cache [A, B, C, D], favorite C, recent D gives [C, D, A, B].
     */
    private List<TradeOnlineListResponsePayload.Entry> sortedFiltered() {
        Set<UUID> favs = ClientConfig.favorites();
        List<UUID> recent = ClientConfig.recentTraders();
        String q = searchQuery.toLowerCase(Locale.ROOT);

        List<TradeOnlineListResponsePayload.Entry> favList = new ArrayList<>();
        List<TradeOnlineListResponsePayload.Entry> recentList = new ArrayList<>();
        List<TradeOnlineListResponsePayload.Entry> rest = new ArrayList<>();

        // A set copy is used only for membership checks.
        Set<UUID> recentSet = new LinkedHashSet<>(recent);

        for (TradeOnlineListResponsePayload.Entry e : cachedEntries) {
            if (!q.isEmpty() && !e.name().toLowerCase(Locale.ROOT).contains(q)) continue;
            if (favs.contains(e.uuid())) favList.add(e);
            else if (recentSet.contains(e.uuid())) recentList.add(e);
            else rest.add(e);
        }

        List<TradeOnlineListResponsePayload.Entry> out = new ArrayList<>();
        out.addAll(favList);
        out.addAll(recentList);
        out.addAll(rest);
        return out;
    }

    @Override
    protected void init() {
        // Centers the panel; a 400 px wide screen gives px = (400 - 240) / 2 = 80.
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;

        int searchY = py + HEADER_H + 6;
        int listTop = searchY + 18 + 4;

        int rowX = px + 10;
        int rowW = PANEL_W - 20;

        // Built-in EditBox renders the hint whenever value is empty —
        // gives us a "Search players…" prompt that disappears as the user types.
        searchBox = new EditBox(this.font, px + 10, searchY, PANEL_W - 20, 18,
                Component.literal("search"));
        // The search box accepts at most 32 characters.
        searchBox.setMaxLength(32);
        searchBox.setBordered(true);
        searchBox.setHint(Component.literal("Search players…").withStyle(s -> s.withColor(LABEL_DIM)));
        // Each init creates a new box, so the stored query is put back.
        searchBox.setValue(searchQuery);
        // The equality check makes writing the same text again, as rebuildKeepFocus does, a no-op
        // instead of a second rebuild.
        searchBox.setResponder(s -> {
            if (!s.equals(searchQuery)) {
                searchQuery = s;
                // The filtered count changes, so the view goes back to the first page.
                page = 0;
                rebuildKeepFocus();
            }
        });
        addRenderableWidget(searchBox);
        setInitialFocus(searchBox);

        List<TradeOnlineListResponsePayload.Entry> visible = sortedFiltered();
        // Ceiling division with at least one page: 15 entries give (15 + 6) / 7 = 3 pages, and 0
        // entries give 1.
        int totalPages = Math.max(1, (visible.size() + PAGE - 1) / PAGE);
        // Clamps page after the list shrinks, e.g. page index 2 with 8 entries (2 pages) becomes
        // 1.
        if (page >= totalPages) page = totalPages - 1;

        for (int i = 0; i < PAGE; i++) {
            // Page 1, row 0 maps to entry index 7.
            int idx = page * PAGE + i;
            if (idx >= visible.size()) break;
            TradeOnlineListResponsePayload.Entry e = visible.get(idx);
            int by = listTop + i * (ROW_H + ROW_GAP);
            // Copied into locals so each row's callbacks keep to its own player.
            UUID uuid = e.uuid();
            String name = e.name();
            boolean isFav = ClientConfig.isFavorite(uuid);
            addRenderableWidget(new PlayerRow(
                    rowX, by, rowW, ROW_H, name, isFav,
                    () -> {
                        // Picking a player sends the request and closes the picker.
                        ClientPlayNetworking.send(new TradeRequestPayload(uuid));
                        if (minecraft != null) minecraft.setScreen(null);
                    },
                    () -> {
                        // Toggling may move the row to another group or page, so the list is
                        // rebuilt.
                        ClientConfig.toggleFavorite(uuid);
                        rebuildKeepFocus();
                    }
            ));
        }

        // With PANEL_H 264 the nav row sits at py + 210 and Settings at py + 236, below the list
        // section, which ends at py + 199.
        int navY = py + PANEL_H - 54;
        int toggleY = py + PANEL_H - 28;

        addRenderableWidget(Button.builder(Component.literal("<"),
                        b -> { if (page > 0) { page--; rebuildKeepFocus(); } })
                .bounds(px + 10, navY, 22, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"),
                        b -> {
                            // Counts the pages again at click time, because the cache may have
                            // changed since this init.
                            int max = Math.max(1, (sortedFiltered().size() + PAGE - 1) / PAGE);
                            if (page < max - 1) { page++; rebuildKeepFocus(); }
                        })
                .bounds(px + PANEL_W - 32, navY, 22, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Refresh"),
                        b -> {
                            // Sends a new list request, then rebuilds at once from whatever is
                            // cached at that moment.
                            ClientPlayNetworking.send(new TradeOnlineListRequestPayload());
                            rebuildKeepFocus();
                        })
                .bounds(px + 82, navY, 76, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Settings"),
                        b -> { if (minecraft != null) minecraft.setScreen(new SettingsScreen(this)); })
                .bounds(px + 65, toggleY, 110, 20).build());
    }

    /**
     * Rebuilds and puts the saved query back with the cursor at the end; init's setInitialFocus
     * keeps typing going to the search box.
     */
    private void rebuildKeepFocus() {
        String q = searchQuery;
        rebuild();
        if (searchBox != null) {
            searchBox.setValue(q);
            searchBox.moveCursorToEnd(false);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        // Uniform dark dim overlay.
        gui.fill(0, 0, this.width, this.height, DIM_OVERLAY);

        // Same centering as init; both must change together.
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;

        // Drop shadow.
        gui.fill(px + 4, py + 4, px + PANEL_W + 4, py + PANEL_H + 4, 0x80000000);

        // Outer panel with two-tone border.
        gui.fillGradient(px, py, px + PANEL_W, py + PANEL_H, PANEL_FILL_TOP, PANEL_FILL_BOT);
        border1px(gui, px, py, PANEL_W, PANEL_H, PANEL_BORDER_HI, PANEL_BORDER_LO);

        // Header bar (gradient + amber accent line).
        int headerY1 = py + HEADER_H;
        gui.fillGradient(px + 1, py + 1, px + PANEL_W - 1, headerY1, HEADER_BAR_TOP, HEADER_BAR_BOT);
        gui.fill(px + 1, headerY1, px + PANEL_W - 1, headerY1 + 1, HEADER_ACCENT);

        // Player list section panel — slightly darker than frame, 1px border.
        int listTop = py + HEADER_H + 6 + 18 + 4;
        // Spans a full page whatever the row count, so the section keeps its size on short pages.
        int rowsBottom = listTop + PAGE * (ROW_H + ROW_GAP) - ROW_GAP;
        int sectionY0 = listTop - 3;
        int sectionY1 = rowsBottom + 3;
        int sectionX0 = px + 7;
        int sectionX1 = px + PANEL_W - 7;
        gui.fill(sectionX0, sectionY0, sectionX1, sectionY1, SECTION_LIST);
        border1px(gui, sectionX0, sectionY0, sectionX1 - sectionX0, sectionY1 - sectionY0,
                SECTION_BORDER, PANEL_BORDER_LO);

        // Player row slot cells.
        List<TradeOnlineListResponsePayload.Entry> visible = sortedFiltered();
        for (int i = 0; i < PAGE; i++) {
            int idx = page * PAGE + i;
            if (idx >= visible.size()) break;
            int sx = px + 10;
            int sy = listTop + i * (ROW_H + ROW_GAP);
            drawSlotCell(gui, sx, sy, PANEL_W - 20, ROW_H);
        }

        // Footer divider.
        int divY = py + PANEL_H - 62;
        gui.fill(px + 8, divY, px + PANEL_W - 8, divY + 1, DIVIDER);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        // Header, page counter and notices are drawn after super's pass.
        super.extractRenderState(gui, mouseX, mouseY, partialTick);

        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        int cx = px + PANEL_W / 2;

        Component header = Component.literal("Trade Picker")
                .withStyle(s -> s.withBold(true));
        gui.text(this.font, header, cx - this.font.width(header) / 2, py + 4, HEADER_ACCENT, false);

        List<TradeOnlineListResponsePayload.Entry> visible = sortedFiltered();
        if (visible.isEmpty()) {
            // Tells an empty server list apart from a search that filters everyone out.
            Component empty = Component.literal(cachedEntries.isEmpty() ? "No players available" : "No matches");
            gui.text(this.font, empty, cx - this.font.width(empty) / 2,
                    py + PANEL_H / 2 - 4, LABEL_DIM, false);
        }

        int totalPages = Math.max(1, (visible.size() + PAGE - 1) / PAGE);
        // Shows the page as one-based, e.g. index 0 of 3 reads "1 / 3".
        Component pg = Component.literal((page + 1) + " / " + totalPages);
        // Right end of the header bar; a full page of rows leaves no room above the footer.
        gui.text(this.font, pg, px + PANEL_W - 8 - this.font.width(pg), py + 4, LABEL_DIM, false);

        if (blocking) {
            Component bl = Component.literal("Incoming requests blocked");
            // Drawn at py + 204, just below the footer divider.
            gui.text(this.font, bl, cx - this.font.width(bl) / 2,
                    py + PANEL_H - 70 + 10, HEADER_ACCENT, false);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Top and left in the light color, right and bottom in the dark one; the later fills take the
     * right-hand and bottom corners.
     */
    private static void border1px(GuiGraphicsExtractor gui, int x, int y, int w, int h, int hi, int lo) {
        gui.fill(x, y, x + w, y + 1, hi);
        gui.fill(x, y, x + 1, y + h, hi);
        gui.fill(x + w - 1, y, x + w, y + h, lo);
        gui.fill(x, y + h - 1, x + w, y + h, lo);
    }

    /**
     * Dark top/left and light bottom/right edges around a gradient fill, the reverse of border1px.
     */
    private static void drawSlotCell(GuiGraphicsExtractor gui, int x, int y, int w, int h) {
        gui.fill(x, y, x + w, y + 1, SLOT_BEVEL_DARK);
        gui.fill(x, y, x + 1, y + h, SLOT_BEVEL_DARK);
        gui.fill(x + w - 1, y + 1, x + w, y + h, SLOT_BEVEL_HI);
        gui.fill(x + 1, y + h - 1, x + w, y + h, SLOT_BEVEL_HI);
        gui.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, SLOT_FILL_TOP, SLOT_FILL_BOT);
    }

    /**
     * Button for one player row: clicks on the right-hand star zone toggle the favorite, and any
     * other press selects the player.
     */
    private static class PlayerRow extends AbstractButton {
        private static final int STAR_W = 16;
        private final Runnable onSelect;
        private final Runnable onStar;
        private final String name;
        private final boolean fav;

        PlayerRow(int x, int y, int w, int h, String name, boolean fav,
                  Runnable onSelect, Runnable onStar) {
            super(x, y, w, h, Component.literal(name));
            this.onSelect = onSelect;
            this.onStar = onStar;
            this.name = name;
            this.fav = fav;
        }

        private boolean mouseOverStar(double mx, double my) {
            // The star zone is 16 px wide and ends 2 px before the right edge; on a 220 px row it
            // covers x offsets 202 to 217.
            int sx = this.getX() + this.getWidth() - STAR_W - 2;
            int sy = this.getY();
            return mx >= sx && mx < sx + STAR_W && my >= sy && my < sy + this.getHeight();
        }

        @Override
        public void onClick(MouseButtonEvent ev, boolean doubled) {
            // Star clicks return before super.onClick, so the player is not selected as well.
            if (mouseOverStar(ev.x(), ev.y())) {
                onStar.run();
                return;
            }
            super.onClick(ev, doubled);
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Reached by presses that were not caught as star clicks.
            onSelect.run();
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
            int x = this.getX();
            int y = this.getY();
            int w = this.getWidth();
            int h = this.getHeight();

            // Focus counts as hover, so a row focused by keyboard gets the highlight too.
            boolean hover = this.isHoveredOrFocused();
            boolean overStar = mouseOverStar(mouseX, mouseY);

            // Solid (alpha 0xFF) hover fill so the slot bevel underneath doesn't bleed.
            if (hover && !overStar) {
                gui.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, ROW_HOVER_TOP, ROW_HOVER_BOT);
                // thin amber accent on the left edge of the hovered row
                gui.fill(x + 1, y + 1, x + 3, y + h - 1, HEADER_ACCENT);
            }

            Font font = Minecraft.getInstance().font;
            // Centers the text a little low: h 20 and lineHeight 9 give y + 5 + 1 = y + 6.
            int textY = y + (h - font.lineHeight) / 2 + 1;

            // Player name left-aligned, no shadow, slightly inset when hovered.
            int textX = x + (hover && !overStar ? 8 : 6);
            int nameColor = hover && !overStar ? LABEL_HOVER : LABEL_LIGHT;
            gui.text(font, Component.literal(name), textX, textY, nameColor, false);

            // Star right-aligned.
            int starX = x + w - STAR_W - 2 + STAR_W / 2;
            int starY = y + h / 2;
            // Gold when the row is a favorite or the mouse is over the star; grey otherwise.
            int starColor = fav ? STAR_ON : (overStar ? STAR_ON : STAR_OFF);
            Component star = Component.literal(fav ? "★" : "☆");
            int sw = font.width(star);
            gui.text(font, star, starX - sw / 2, starY - font.lineHeight / 2,
                    starColor, false);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            // The narration text is the player's name, given to the button as its message in the
            // constructor.
            defaultButtonNarrationText(out);
        }
    }
}
