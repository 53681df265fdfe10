// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.input;

/**
 * Stand-in for Minecraft's CharacterEvent: a typed character, as a Unicode code point.
 */
public record CharacterEvent(int codepoint) {
}
