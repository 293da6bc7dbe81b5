// Stand-in for Minecraft (not served here): registry access while commands are built.
package net.minecraft.commands;

public interface CommandBuildContext {}
