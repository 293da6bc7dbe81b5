// Stand-in for Minecraft (not served here): whether a use was handled.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, PASS }
