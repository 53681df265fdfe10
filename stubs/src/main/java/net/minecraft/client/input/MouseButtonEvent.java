// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.input;

/**
 * Stand-in for Minecraft's MouseButtonEvent: a mouse button pressed at a position in GUI pixels.
 */
public record MouseButtonEvent(double x, double y, int button) {
}
