// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.input;

/**
 * Stand-in for Minecraft's KeyEvent: a key press, with the key as a GLFW key code (256 Escape,
 * 257 Enter, 259 Backspace, 335 keypad Enter).
 */
public record KeyEvent(int key) {
}
