// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Stand-in for Minecraft's MutableComponent: a literal text or a translation key with its
 * arguments, and a style.
 */
public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        style = style.applyFormat(formatting);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.style = style;
        return copy;
    }

    /** The translation key, or null for a literal text. */
    public String getKey() {
        return key;
    }

    @Override
    public String getString() {
        if (key == null) {
            return literal;
        }
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        return Language.getInstance().format(key, resolved);
    }

    @Override
    public String toString() {
        return getString();
    }
}
