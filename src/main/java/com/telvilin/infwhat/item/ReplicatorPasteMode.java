package com.telvilin.infwhat.item;

import java.util.Locale;

/**
 * The part of a copied configuration that the replicator pastes.
 */
public enum ReplicatorPasteMode {
    ALL, OUTPUT, RATE, REDSTONE, BATCH;

    private static final ReplicatorPasteMode[] VALUES = values();

    public static ReplicatorPasteMode byId(int id) {
        // Any out-of-range id, including a negative one, falls back to ALL.
        return id >= 0 && id < VALUES.length ? VALUES[id] : ALL;
    }

    /** The next mode in declaration order, wrapping from BATCH back to ALL. */
    public ReplicatorPasteMode next() {
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
