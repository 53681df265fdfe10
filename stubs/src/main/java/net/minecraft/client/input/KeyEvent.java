// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.input;

/**
 * Stand-in for Minecraft's KeyEvent: a key press, with the key as a USB HID key usage code
 * (40 Enter, 41 Escape, 42 Backspace, 88 keypad Enter).
 */
public record KeyEvent(int key) {
}
