// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft;

/**
 * Stand-in for Minecraft's ChatFormatting: the text colours the mod gives its messages, with
 * their RGB values for drawing.
 */
public enum ChatFormatting {
    DARK_GRAY(0x555555), GRAY(0xAAAAAA), GREEN(0x55FF55), AQUA(0x55FFFF), RED(0xFF5555);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
