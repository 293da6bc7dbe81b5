// Stand-in for the Minecraft client (not served here): a mouse click at a point.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) implements InputWithModifiers {}
