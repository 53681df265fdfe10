package com.telvilin.infwhat.client.screen;

/**
 * The per-unit view for a generator rate. The underlying value is {@code resource/tick}; each unit
 * scales that by {@link #ticksPerUnit}.
 */
public enum RateUnit {
    /**
     * ticksPerUnit counts ticks per unit: 20 per second, 1200 per minute.
     */
    PER_TICK(1L, "/t"),
    PER_SECOND(20L, "/s"),
    PER_MINUTE(20L * 60L, "/min");

    private final long ticksPerUnit;
    private final String suffix;

    RateUnit(long ticksPerUnit, String suffix) {
        this.ticksPerUnit = ticksPerUnit;
        this.suffix = suffix;
    }

    public long ticksPerUnit() {
        return ticksPerUnit;
    }

    public String suffix() {
        return suffix;
    }

    /** The next unit in the cycle (wraps {@code PER_MINUTE} back to {@code PER_TICK}). */
    public RateUnit next() {
        RateUnit[] units = values();
        // The cycle follows declaration order: PER_TICK, PER_SECOND, PER_MINUTE, then back to
        // PER_TICK.
        return units[(ordinal() + 1) % units.length];
    }

    /** {@code true} if a value in this unit converts losslessly to per-tick (divides evenly). */
    public boolean isExact(long valuePerUnit) {
        return valuePerUnit % ticksPerUnit == 0;
    }

    /** Converts a value in this unit to per-tick (truncating if it is not exact). */
    public long toPerTick(long valuePerUnit) {
        // Example: 30/s is not exact, so it becomes 1/t, which is 20/s, and 10/s is lost.
        return valuePerUnit / ticksPerUnit;
    }

    /** Converts a per-tick value to this unit for display. */
    public long fromPerTick(long perTick) {
        // Example: 5/t shows as 100/s or 6000/min.
        return perTick * ticksPerUnit;
    }
}
