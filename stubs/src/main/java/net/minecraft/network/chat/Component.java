// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.network.chat;

/**
 * Stand-in for Minecraft's Component: a text that is either literal or a translation key with
 * arguments, resolved through {@link net.minecraft.locale.Language} when read.
 */
public interface Component {
    /** The text as a player reads it, with translation keys and their arguments resolved. */
    String getString();

    Style getStyle();

    /** A mutable copy that can take a style of its own. */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args.clone());
    }
}
