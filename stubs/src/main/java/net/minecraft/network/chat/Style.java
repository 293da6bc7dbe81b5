// Stand-in for Minecraft (not served here): the colour and boldness of chat text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(String color, boolean bold) {
    public static final Style EMPTY = new Style(null, false);

    public Style withColor(ChatFormatting color) {
        return new Style(color.name(), bold);
    }

    public Style withColor(int rgb) {
        return new Style(String.format("#%06X", rgb & 0xFFFFFF), bold);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold);
    }
}
