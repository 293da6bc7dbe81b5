// Stand-in for the Minecraft client (not served here): records the text of a frame; fills draw nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();
    private int offsetX;
    private int offsetY;

    public void fill(int x0, int y0, int x1, int y1, int color) {}

    public void fillGradient(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {}

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        lines.add("@" + (x + offsetX) + "," + (y + offsetY) + " " + text.getString());
    }

    /** Host: moves what is drawn next. */
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    /** Host: each text drawn, as "@x,y text". */
    public List<String> lines() {
        return lines;
    }
}
