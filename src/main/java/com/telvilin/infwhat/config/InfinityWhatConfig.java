/*
 * Holds the server config values on one shared builder and reads them back through static
 * accessors. Static fields initialise top to bottom, so every value defined above SPEC is part of
 * it, and a new value must be defined before the build() call.
 */
package com.telvilin.infwhat.config;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The server config: the rate caps, the finite tank capacity, the infinity switch and the denied
 * item and fluid ids. The block entities, the payload handlers and the screens read it through
 * the static accessors.
 */
public final class InfinityWhatConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // The defaults let a new generator run its own defaults (8 items or 1,000 mB a side) on all
    // six sides.
    public static final ModConfigSpec.LongValue MAX_ITEM_RATE_PER_SIDE = BUILDER
            .comment("Most items a generator may push through one side per tick.")
            .defineInRange("maxItemRatePerSide", 64L, 0L, Integer.MAX_VALUE);
    /**
     * The upper bound is six sides at the per-side bound, and the default 384 is 6 × 64, so a
     * per-side default of 64 on every side fits the total exactly.
     */
    public static final ModConfigSpec.LongValue MAX_ITEM_TOTAL_RATE = BUILDER
            .comment("Most items a generator may push through all its sides together per tick.")
            .defineInRange("maxItemTotalRate", 384L, 0L, 6L * Integer.MAX_VALUE);
    /**
     * 1_000L makes the product a long: 2,147,483,647 × 1,000 = 2,147,483,647,000 mB, which an int
     * multiply would overflow.
     */
    public static final ModConfigSpec.LongValue MAX_FLUID_RATE_PER_SIDE_MB = BUILDER
            .comment("Most millibuckets a generator may push through one side per tick.")
            .defineInRange("maxFluidRatePerSideMb", 64_000L, 0L, Integer.MAX_VALUE * 1_000L);
    /**
     * The default 384,000 is 6 × 64,000, and the bound is evaluated left to right in long, as six
     * sides at the per-side bound.
     */
    public static final ModConfigSpec.LongValue MAX_FLUID_TOTAL_RATE_MB = BUILDER
            .comment("Most millibuckets a generator may push through all its sides together per tick.")
            .defineInRange("maxFluidTotalRateMb", 384_000L, 0L, 6L * Integer.MAX_VALUE * 1_000L);
    /**
     * The range allows 0; the default 8,000 mB is eight buckets.
     */
    public static final ModConfigSpec.IntValue FINITE_CAPACITY = BUILDER
            .comment("Millibuckets a fluid generator holds while it is not infinite.")
            .defineInRange("finiteCapacity", 8_000, 0, Integer.MAX_VALUE);
    public static final ModConfigSpec.BooleanValue INFINITE_ENABLED = BUILDER
            .comment("Whether generators may become infinite sources at all.")
            .define("infiniteEnabled", true);
    /**
     * Entries are only checked for being strings, not parsed as ids; isItemAllowed compares them
     * as exact text.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DENIED_ITEMS = BUILDER
            .comment("Item ids a generator refuses, such as \"minecraft:bedrock\".")
            .defineListAllowEmpty("deniedItems", List.of(), () -> "", entry -> entry instanceof String);
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DENIED_FLUIDS = BUILDER
            .comment("Fluid ids a generator refuses, such as \"minecraft:lava\".")
            .defineListAllowEmpty("deniedFluids", List.of(), () -> "", entry -> entry instanceof String);

    /**
     * Built after every define call above; InfinityWhat registers this spec as a SERVER config.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private InfinityWhatConfig() {
    }

    /**
     * Each accessor calls get() on its value every time, so no copy of a setting is kept here.
     */
    public static long maxItemRatePerSide() {
        return MAX_ITEM_RATE_PER_SIDE.get();
    }

    public static long maxItemTotalRate() {
        return MAX_ITEM_TOTAL_RATE.get();
    }

    public static long maxFluidRatePerSideMb() {
        return MAX_FLUID_RATE_PER_SIDE_MB.get();
    }

    public static long maxFluidTotalRateMb() {
        return MAX_FLUID_TOTAL_RATE_MB.get();
    }

    /** The finite tank capacity in mB. */
    public static int finiteCapacity() {
        return FINITE_CAPACITY.get();
    }

    public static boolean infiniteEnabled() {
        return INFINITE_ENABLED.get();
    }

    /**
     * An id is denied only when its "namespace:path" text equals a list entry exactly, so
     * "minecraft:bedrock" denies bedrock while "bedrock" alone matches nothing.
     */
    public static boolean isItemAllowed(Identifier id) {
        return !DENIED_ITEMS.get().contains(id.toString());
    }

    /**
     * Same exact text match as isItemAllowed, against the fluid list.
     */
    public static boolean isFluidAllowed(Identifier id) {
        return !DENIED_FLUIDS.get().contains(id.toString());
    }
}
