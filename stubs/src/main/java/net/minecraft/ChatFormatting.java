// Stand-in for Minecraft (not served here): chat colours and formats.
package net.minecraft;

public enum ChatFormatting { DARK_GRAY, GRAY, GREEN, RED, YELLOW, GOLD, WHITE, BOLD }
