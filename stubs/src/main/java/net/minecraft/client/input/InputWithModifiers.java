// Stand-in for the Minecraft client (not served here): a key or mouse input.
package net.minecraft.client.input;

public interface InputWithModifiers {}
