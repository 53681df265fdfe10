package net.minecraft.client.input;

/**
 * Stand-in for Minecraft's MouseButtonEvent: a mouse button pressed at a position in GUI pixels.
 */
public record MouseButtonEvent(double x, double y, int button) {
}
