// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

/**
 * Stand-in for Minecraft's Style, reduced to the colour a component is shown in.
 */
public final class Style {
    public static final Style EMPTY = new Style(null);

    @Nullable
    private final ChatFormatting color;

    private Style(@Nullable ChatFormatting color) {
        this.color = color;
    }

    /** This style in the given colour. */
    public Style applyFormat(ChatFormatting formatting) {
        return new Style(formatting);
    }

    @Nullable
    public ChatFormatting getColor() {
        return color;
    }
}
