package net.minecraft.client.input;

/**
 * Stand-in for Minecraft's CharacterEvent: a typed character, as a Unicode code point.
 */
public record CharacterEvent(int codepoint, int modifiers) {
}
