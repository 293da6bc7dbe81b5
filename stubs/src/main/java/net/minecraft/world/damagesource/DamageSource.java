// Stand-in for Minecraft (not served here): what killed a player.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {}
