/*
 * Lists the redstone modes, maps a numeric id to a mode and gives each mode a lowercase key.
 */
package com.telvilin.infwhat.block;

import java.util.Locale;

/**
 * A generator's redstone behavior.
 */
public enum RedstoneMode {
    ALWAYS, HIGH, LOW, PULSE;

    private static final RedstoneMode[] VALUES = values();

    public static RedstoneMode byId(int id) {
        // Ids outside 0 to 3, such as -1 or 4, fall back to ALWAYS.
        return id >= 0 && id < VALUES.length ? VALUES[id] : ALWAYS;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
