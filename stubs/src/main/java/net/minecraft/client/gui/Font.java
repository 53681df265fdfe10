// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Font: a font in which every character is exactly 6 px wide, so text
 * positions never depend on the fonts installed on the machine.
 */
public class Font {
    /** Width of every character, in pixels. */
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public Font() {
    }

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text whose width is at most maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int count = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, count);
    }
}
