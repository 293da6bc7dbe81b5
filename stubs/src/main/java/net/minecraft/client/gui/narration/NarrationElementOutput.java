// Stand-in for the Minecraft client (not served here): where a widget narrates itself; the stand-in has no narrator.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
