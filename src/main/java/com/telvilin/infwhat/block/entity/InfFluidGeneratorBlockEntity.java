package com.telvilin.infwhat.block.entity;

import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.config.InfinityWhatConfig;
import com.telvilin.infwhat.menu.InfFluidGeneratorMenu;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Single-tank generator block entity. Two states: empty, or a specific fluid (with the
 * infinite flag only valid while that fluid is present). Outputs to per-face configured
 * neighbor handlers when enabled, subject to redstone gating.
 */
public class InfFluidGeneratorBlockEntity extends BlockEntity implements MenuProvider {
    private static final String KEY_TANK = "Tank";
    private static final String KEY_INFINITE = "Infinite";
    private static final String KEY_OUTPUT_ENABLED = "OutputEnabled";
    private static final String KEY_OUTPUT_SIDES = "OutputSides";
    private static final String KEY_REDSTONE_MODE = "RedstoneMode";
    private static final String KEY_PULSE_ON = "PulseOnTicks";
    private static final String KEY_PULSE_OFF = "PulseOffTicks";
    private static final String KEY_BATCH_SIZE = "BatchSize";

    // Legacy keys (single-rate, uniform). Read for migration only.
    private static final String KEY_LEGACY_OUTPUT_RATE_MB = "OutputRateMb";
    private static final String KEY_LEGACY_OUTPUT_RATE_INDEX = "OutputRateIndex";

    private static final String KEY_DATA_VERSION = "InfDataVersion";
    private static final int DATA_VERSION = 2;
    private static final int SIDE_COUNT = Direction.values().length;
    /**
     * One bit per face, indexed by 3D data value, giving 0b111111 for six directions.
     */
    private static final int ALL_SIDES = (1 << SIDE_COUNT) - 1;

    private static final String[] SIDE_RATE_KEYS = createSideRateKeys();

    /** Default per-face rate in mB. */
    private static final long DEFAULT_OUTPUT_RATE_MB = 1_000L;
    /** Largest rate a rate request or a legacy save may carry; live rates are clamped by config. */
    public static final long MAX_OUTPUT_RATE_MB = Integer.MAX_VALUE * 1_000L;

    public static final int DEFAULT_PULSE_TICKS = 20;
    public static final int MIN_PULSE_TICKS = 1;
    public static final int MAX_PULSE_TICKS = 12_000;

    /** Default/min/max output batch size (1 == every-tick transfer). */
    public static final int DEFAULT_BATCH_SIZE = 1;
    public static final int MIN_BATCH_SIZE = 1;
    public static final int MAX_BATCH_SIZE = 64;

    private FluidStack tank = FluidStack.EMPTY;
    private boolean infinite = false;
    private boolean outputEnabled = false;
    private int outputSideMask = ALL_SIDES;
    // Redstone transmission control: gates output (and comparator level) on the world
    // signal without powering it.
    private RedstoneMode redstoneMode = RedstoneMode.ALWAYS;
    private int pulseOnTicks = DEFAULT_PULSE_TICKS;
    private int pulseOffTicks = DEFAULT_PULSE_TICKS;
    // Transfer batching: do a transfer attempt only every `batchSize` active ticks.
    private int batchSize = DEFAULT_BATCH_SIZE;
    private int batchCounter;
    // Rising-edge detector: wakes the output status when the output first becomes active
    // after an idle period.
    private boolean wasOutputActive;
    private int pushStartSide;
    private final OutputStatus outputStatus = new OutputStatus();
    private final long[] sideRates = new long[SIDE_COUNT];
    private final long[] lastNonZeroRates = new long[SIDE_COUNT];

    private static String[] createSideRateKeys() {
        Direction[] values = Direction.values();
        String[] keys = new String[values.length];
        for (Direction direction : values) {
            String name = direction.getName();
            // Keys are indexed by 3D data value to match sideIndex. Example: "down" becomes
            // "SideRateDown".
            keys[direction.get3DDataValue()] = "SideRate"
                    + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return keys;
    }

    private static int sideIndex(Direction direction) {
        return direction.get3DDataValue();
    }

    private final ResourceHandler<FluidResource> resourceHandler = new GeneratorFluidResourceHandler();

    public InfFluidGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INF_FLUID_GENERATOR.get(), pos, state);
        Arrays.fill(sideRates, DEFAULT_OUTPUT_RATE_MB);
        Arrays.fill(lastNonZeroRates, DEFAULT_OUTPUT_RATE_MB);
    }

    public FluidStack getStoredFluid() {
        return tank;
    }

    public boolean isInfinite() {
        return effectivelyInfinite();
    }

    /**
     * Turning infinite mode off in config makes the stored flag dormant without clearing it.
     */
    private boolean effectivelyInfinite() {
        return infinite && InfinityWhatConfig.infiniteEnabled();
    }

    /** Stored amount as a long (Long.MAX_VALUE for effectively-infinite). */
    public long getStoredAmount() {
        return effectivelyInfinite() ? Long.MAX_VALUE : tank.getAmount();
    }


    public boolean isOutputEnabled() {
        return outputEnabled;
    }

    public void setOutputEnabled(boolean enabled) {
        if (this.outputEnabled == enabled) {
            return;
        }
        this.outputEnabled = enabled;
        markUpdated();
    }

    public boolean isOutputSideEnabled(Direction direction) {
        return (outputSideMask & (1 << direction.get3DDataValue())) != 0;
    }

    public void toggleOutputSide(Direction direction) {
        int index = sideIndex(direction);
        boolean nextEnabled = !isOutputSideEnabled(direction);
        long restoredRate = sideRates[index];
        // Re-enabling a face with rate 0 restores its last non-zero rate, or the default 1000 mB,
        // so the face actually outputs.
        if (nextEnabled && restoredRate <= 0L) {
            restoredRate = lastNonZeroRates[index] > 0L ? lastNonZeroRates[index] : DEFAULT_OUTPUT_RATE_MB;
        }
        // Checked before flipping the bit. Example: cap 5000, current total 4500, restored 1000
        // means the toggle is refused silently. Disabling is never refused.
        if (nextEnabled && getTotalEffectiveRateMb() + restoredRate > InfinityWhatConfig.maxFluidTotalRateMb()) {
            return;
        }
        outputSideMask ^= 1 << index;
        if (nextEnabled && sideRates[index] <= 0L) {
            sideRates[index] = restoredRate;
        }
        markUpdated();
    }

    public long getSideRateMb(Direction direction) {
        return sideRates[sideIndex(direction)];
    }

    public long getEffectiveSideRateMb(Direction direction) {
        return isOutputSideEnabled(direction) ? sideRates[sideIndex(direction)] : 0L;
    }

    public long getTotalEffectiveRateMb() {
        long total = 0L;
        for (int i = 0; i < sideRates.length; i++) {
            if ((outputSideMask & (1 << i)) != 0) {
                total += sideRates[i];
            }
        }
        return total;
    }

    /**
     * The single rate shared by all six sides, or -1 when the sides differ.
     */
    public long getUniformSideRateMb() {
        // -1 cannot collide with a real rate, since every setter rejects negatives and loading
        // clamps rates to at least 0.
        long first = sideRates[0];
        for (int i = 1; i < sideRates.length; i++) {
            if (sideRates[i] != first) {
                return -1L;
            }
        }
        return first;
    }

    public boolean hasMixedSideRates() {
        return getUniformSideRateMb() < 0L;
    }

    public boolean setSideRateMb(Direction direction, long millibuckets) {
        if (millibuckets < 0L || millibuckets > InfinityWhatConfig.maxFluidRatePerSideMb()) {
            return false;
        }

        int index = sideIndex(direction);
        if (sideRates[index] == millibuckets) {
            return true;
        }

        long nextTotal = getTotalEffectiveRateMb();
        // A disabled side adds nothing to the total, so changing its rate cannot push the total
        // over the cap.
        if (isOutputSideEnabled(direction)) {
            nextTotal = nextTotal - getEffectiveSideRateMb(direction) + millibuckets;
        }
        if (nextTotal > InfinityWhatConfig.maxFluidTotalRateMb()) {
            return false;
        }

        sideRates[index] = millibuckets;
        // Remembered so toggleOutputSide can restore it after the rate was set to 0.
        if (millibuckets > 0L) {
            lastNonZeroRates[index] = millibuckets;
        }
        markUpdated();
        return true;
    }

    /** Sets every side to the same rate. False if the rate or the resulting total is out of range. */
    public boolean setUniformSideRateMb(long millibuckets) {
        long[] rates = new long[sideRates.length];
        Arrays.fill(rates, millibuckets);
        return applyFullConfiguration(this.outputEnabled, this.outputSideMask, rates);
    }

    public int getOutputSideMask() {
        return outputSideMask;
    }

    public RedstoneMode getRedstoneMode() {
        return redstoneMode;
    }

    public void setRedstoneMode(RedstoneMode mode) {
        if (mode == null || this.redstoneMode == mode) return;
        this.redstoneMode = mode;
        markUpdated();
    }

    public int getPulseOnTicks() {
        return pulseOnTicks;
    }

    public int getPulseOffTicks() {
        return pulseOffTicks;
    }

    /** Sets both pulse halves in one update. False (no change) if either is invalid. */
    public boolean setPulseTicks(int onTicks, int offTicks) {
        if (onTicks < MIN_PULSE_TICKS || onTicks > MAX_PULSE_TICKS
                || offTicks < MIN_PULSE_TICKS || offTicks > MAX_PULSE_TICKS) {
            return false;
        }
        if (this.pulseOnTicks == onTicks && this.pulseOffTicks == offTicks) return true;
        this.pulseOnTicks = onTicks;
        this.pulseOffTicks = offTicks;
        markUpdated();
        return true;
    }

    /**
     * Whether the redstone transmission gate currently allows output. ALWAYS and PULSE ignore
     * the signal; HIGH/LOW follow it. PULSE derives a deterministic square wave from world
     * time and position: on for {@code pulseOnTicks}, off for {@code pulseOffTicks},
     * repeating. Without a level only ALWAYS allows output.
     */
    public boolean isRedstoneAllowed() {
        // Without a level no signal or game time is available.
        if (level == null) {
            return redstoneMode == RedstoneMode.ALWAYS;
        }
        return switch (redstoneMode) {
            case ALWAYS -> true;
            case HIGH -> level.hasNeighborSignal(worldPosition);
            case LOW -> !level.hasNeighborSignal(worldPosition);
            case PULSE -> {
                // Summed as long before floorMod. floorMod keeps the phase non-negative even
                // though worldPosition.asLong() can be negative. Example: on=20, off=20 gives
                // cycle 40, with phases 0..19 on and 20..39 off.
                long cycle = (long) pulseOnTicks + pulseOffTicks;
                long phase = Math.floorMod(level.getGameTime() + worldPosition.asLong(), cycle);
                // Position offset staggers adjacent machines so they don't switch in lockstep.
                yield phase < pulseOnTicks;
            }
        };
    }

    /**
     * Comparator output (0-15): the total effective rate in whole buckets, capped at 15,
     * or 0 when outputs are off or the redstone gate suppresses them. A non-zero rate
     * never reports 0.
     */
    public int getComparatorOutput() {
        if (!outputEnabled || !isRedstoneAllowed()) return 0;
        long total = getTotalEffectiveRateMb();
        if (total <= 0L) return 0;
        // Floor to whole buckets, reporting at least 1 for any non-zero rate.
        long buckets = Math.max(1L, total / 1_000L);
        return (int) Math.min(15L, buckets);
    }

    public boolean applyFullConfiguration(boolean enabled, int sideMask, long[] rates) {
        if (rates == null || rates.length != sideRates.length) {
            return false;
        }

        // Bits beyond the six faces are dropped.
        int nextMask = sideMask & ALL_SIDES;
        long maxPerSide = InfinityWhatConfig.maxFluidRatePerSideMb();
        long[] normalizedRates = new long[rates.length];
        long total = 0L;
        // Every rate is validated before any field changes, so a rejected call leaves the state
        // untouched.
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] < 0L || rates[i] > maxPerSide) {
                return false;
            }
            normalizedRates[i] = rates[i];
            if ((nextMask & (1 << i)) != 0) {
                total += rates[i];
            }
        }
        if (total > InfinityWhatConfig.maxFluidTotalRateMb()) {
            return false;
        }

        this.outputEnabled = enabled;
        this.outputSideMask = nextMask;
        for (int i = 0; i < normalizedRates.length; i++) {
            sideRates[i] = normalizedRates[i];
            if (normalizedRates[i] > 0L) {
                lastNonZeroRates[i] = normalizedRates[i];
            }
        }
        markUpdated();
        return true;
    }

    public boolean applyOutputConfiguration(boolean enabled, int sideMask, long rateMb) {
        long[] rates = new long[sideRates.length];
        // Rates below 1 mB are raised to 1 before validation.
        Arrays.fill(rates, Math.max(1L, rateMb));
        return applyFullConfiguration(enabled, sideMask, rates);
    }

    /**
     * Changes only the enabled flag and the mask; rates are kept as they are. Refused when the
     * rates of the faces in the new mask pass the total cap.
     */
    public boolean applyOutputState(boolean enabled, int sideMask) {
        int nextMask = sideMask & ALL_SIDES;
        if (this.outputEnabled == enabled && this.outputSideMask == nextMask) {
            return true;
        }
        long total = 0L;
        for (int i = 0; i < sideRates.length; i++) {
            if ((nextMask & (1 << i)) != 0) {
                total += sideRates[i];
            }
        }
        if (total > InfinityWhatConfig.maxFluidTotalRateMb()) {
            return false;
        }
        this.outputEnabled = enabled;
        this.outputSideMask = nextMask;
        markUpdated();
        return true;
    }

    /** Applies a full six-face rate table atomically, preserving the current enabled mask. */
    public boolean applyRates(long[] rates) {
        if (rates == null || rates.length != sideRates.length) {
            return false;
        }

        long maxPerSide = InfinityWhatConfig.maxFluidRatePerSideMb();
        long[] normalizedRates = new long[rates.length];
        long total = 0L;
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] < 0L || rates[i] > maxPerSide) {
                return false;
            }
            normalizedRates[i] = rates[i];
            if ((this.outputSideMask & (1 << i)) != 0) {
                total += rates[i];
            }
        }
        if (total > InfinityWhatConfig.maxFluidTotalRateMb()) {
            return false;
        }

        for (int i = 0; i < normalizedRates.length; i++) {
            sideRates[i] = normalizedRates[i];
            if (normalizedRates[i] > 0L) {
                lastNonZeroRates[i] = normalizedRates[i];
            }
        }
        markUpdated();
        return true;
    }

    public boolean applyRedstoneConfiguration(RedstoneMode mode, int onTicks, int offTicks) {
        if (mode == null
                || onTicks < MIN_PULSE_TICKS || onTicks > MAX_PULSE_TICKS
                || offTicks < MIN_PULSE_TICKS || offTicks > MAX_PULSE_TICKS) {
            return false;
        }

        this.redstoneMode = mode;
        this.pulseOnTicks = onTicks;
        this.pulseOffTicks = offTicks;
        markUpdated();
        return true;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public boolean setBatchSize(int size) {
        if (size < MIN_BATCH_SIZE || size > MAX_BATCH_SIZE) return false;
        if (batchSize == size) return true;
        batchSize = size;
        // Restarting the count makes the new size apply from a full cycle.
        batchCounter = 0;
        markUpdated();
        return true;
    }

    public void clearFluid() {
        // Nothing to clear, so no block update is sent.
        if (tank.isEmpty() && !infinite) {
            return;
        }
        tank = FluidStack.EMPTY;
        infinite = false;
        markUpdated();
    }

    public float getFillRatio() {
        if (effectivelyInfinite()) {
            return 1f;
        }
        if (tank.isEmpty()) {
            return 0f;
        }
        int capacity = InfinityWhatConfig.finiteCapacity();
        // Guards against dividing by a zero or negative configured capacity.
        if (capacity <= 0) {
            return 0f;
        }
        return Math.min(1f, (float) tank.getAmount() / capacity);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.infwhat.inf_fluid_generator");
    }

    public ResourceHandler<FluidResource> getResourceHandler() {
        return resourceHandler;
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new InfFluidGeneratorMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An empty tank is not written; on load the missing key reads back as FluidStack.EMPTY.
        if (!tank.isEmpty()) {
            output.store(KEY_TANK, FluidStack.CODEC, tank);
        }
        output.putInt(KEY_DATA_VERSION, DATA_VERSION);
        output.putBoolean(KEY_INFINITE, infinite);
        output.putBoolean(KEY_OUTPUT_ENABLED, outputEnabled);
        output.putInt(KEY_OUTPUT_SIDES, outputSideMask);
        // Stored as the enum ordinal, so reordering RedstoneMode constants changes what saved
        // values mean.
        output.putInt(KEY_REDSTONE_MODE, redstoneMode.ordinal());
        output.putInt(KEY_PULSE_ON, pulseOnTicks);
        output.putInt(KEY_PULSE_OFF, pulseOffTicks);
        output.putInt(KEY_BATCH_SIZE, batchSize);
        for (Direction direction : Direction.values()) {
            int index = sideIndex(direction);
            output.putLong(SIDE_RATE_KEYS[index], sideRates[index]);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.tank = input.read(KEY_TANK, FluidStack.OPTIONAL_CODEC).orElse(FluidStack.EMPTY);
        // The infinite flag only holds while a fluid is present.
        this.infinite = input.getBooleanOr(KEY_INFINITE, false) && !this.tank.isEmpty();
        this.outputEnabled = input.getBooleanOr(KEY_OUTPUT_ENABLED, false);
        this.redstoneMode = RedstoneMode.byId(input.getIntOr(KEY_REDSTONE_MODE, 0));
        this.pulseOnTicks = clampPulseTicks(input, KEY_PULSE_ON);
        this.pulseOffTicks = clampPulseTicks(input, KEY_PULSE_OFF);
        // Saved batch sizes are clamped to 1..64.
        this.batchSize = Math.max(MIN_BATCH_SIZE,
                Math.min(MAX_BATCH_SIZE, input.getIntOr(KEY_BATCH_SIZE, DEFAULT_BATCH_SIZE)));
        this.batchCounter = 0;
        loadOutputRates(input);
    }

    private static int clampPulseTicks(ValueInput input, String key) {
        return Math.max(MIN_PULSE_TICKS,
                Math.min(MAX_PULSE_TICKS, input.getIntOr(key, DEFAULT_PULSE_TICKS)));
    }

    private void loadOutputRates(ValueInput input) {
        // Data without a version key is treated as version 1, the single-rate layout.
        int dataVersion = input.getIntOr(KEY_DATA_VERSION, 1);
        int legacySideMask = input.getIntOr(KEY_OUTPUT_SIDES, ALL_SIDES) & ALL_SIDES;
        long legacyRate = readLegacyRate(input);
        long[] nextRates = new long[sideRates.length];
        for (Direction direction : Direction.values()) {
            int index = sideIndex(direction);
            // Version 2 data reads per-face keys, and a missing face key falls back to the legacy
            // rate.
            nextRates[index] = dataVersion >= DATA_VERSION
                    ? input.getLongOr(SIDE_RATE_KEYS[index], legacyRate)
                    : legacyRate;
        }
        // The mask must be assigned before clampTotalRate runs, because that method sums and trims
        // only the sides set in outputSideMask. Reordering these steps would clamp against the
        // previous mask.
        this.outputSideMask = dataVersion >= DATA_VERSION
                ? input.getIntOr(KEY_OUTPUT_SIDES, ALL_SIDES) & ALL_SIDES
                : legacySideMask;

        // Saved rates are clamped to the current config, which may have shrunk since they were
        // saved.
        long maxPerSide = InfinityWhatConfig.maxFluidRatePerSideMb();
        for (int i = 0; i < nextRates.length; i++) {
            nextRates[i] = Math.max(0L, Math.min(maxPerSide, nextRates[i]));
        }
        clampTotalRate(nextRates);
        for (int i = 0; i < nextRates.length; i++) {
            sideRates[i] = nextRates[i];
            // Faces loaded at 0 get the default as their restore rate.
            lastNonZeroRates[i] = nextRates[i] > 0L ? nextRates[i] : DEFAULT_OUTPUT_RATE_MB;
        }
    }

    /** Reads the uniform rate from whichever single-rate key the old NBT carries. */
    private static long readLegacyRate(ValueInput input) {
        // The mB key takes precedence over the index key. Its value is clamped to
        // 1..MAX_OUTPUT_RATE_MB.
        if (input.getLong(KEY_LEGACY_OUTPUT_RATE_MB).isPresent()) {
            return Math.max(1L, Math.min(MAX_OUTPUT_RATE_MB,
                    input.getLongOr(KEY_LEGACY_OUTPUT_RATE_MB, DEFAULT_OUTPUT_RATE_MB)));
        }
        if (input.getInt(KEY_LEGACY_OUTPUT_RATE_INDEX).isPresent()) {
            // The index selects a power of ten, clamped to 0..9. Example: index 3 gives 1000 mB.
            int[] legacyRates = {1, 10, 100, 1_000, 10_000, 100_000, 1_000_000,
                    10_000_000, 100_000_000, 1_000_000_000};
            int rateIndex = Math.max(0, Math.min(legacyRates.length - 1,
                    input.getIntOr(KEY_LEGACY_OUTPUT_RATE_INDEX, legacyRates.length - 1)));
            return legacyRates[rateIndex];
        }
        return DEFAULT_OUTPUT_RATE_MB;
    }

    /**
     * Trims enabled sides in index order until the enabled total fits the configured cap; disabled
     * sides are never touched. Example: cap 3000, down=2000 and up=2000 enabled gives overflow
     * 1000, so down drops to 1000 and up stays 2000.
     */
    private void clampTotalRate(long[] nextRates) {
        long maxTotal = InfinityWhatConfig.maxFluidTotalRateMb();
        long total = 0L;
        for (int i = 0; i < nextRates.length; i++) {
            if ((outputSideMask & (1 << i)) != 0) {
                total += nextRates[i];
            }
        }
        if (total <= maxTotal) {
            return;
        }
        long overflow = total - maxTotal;
        for (int i = 0; i < nextRates.length && overflow > 0L; i++) {
            if ((outputSideMask & (1 << i)) == 0) {
                continue;
            }
            long reduction = Math.min(nextRates[i], overflow);
            nextRates[i] -= reduction;
            overflow -= reduction;
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the full saved state, including rates and redstone settings.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Marks dirty and sends a block update to clients, so open screens stay current. */
    private void markUpdated() {
        setChanged();
        // Only the server sends block updates; on the client this just marks the entity changed.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** A fluid is disallowed when the config does not allow its id; empty is never refused. */
    private boolean isDisallowed(FluidStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return !InfinityWhatConfig.isFluidAllowed(BuiltInRegistries.FLUID.getKey(stack.getFluid()));
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, InfFluidGeneratorBlockEntity blockEntity) {
        if (level.isClientSide()) {
            return;
        }
        // The status ticks even while output is inactive.
        blockEntity.outputStatus.tick();
        // An infinite source made dormant by the config stays put, like the item generator.
        boolean active = blockEntity.outputEnabled
                && !blockEntity.tank.isEmpty()
                && (!blockEntity.infinite || blockEntity.effectivelyInfinite())
                && blockEntity.isRedstoneAllowed();
        if (!active) {
            // Clearing this makes the next active tick count as a rising edge.
            blockEntity.wasOutputActive = false;
            return;
        }
        // Rising edge: wake the output status so the output resumes promptly.
        if (!blockEntity.wasOutputActive) {
            blockEntity.wasOutputActive = true;
            blockEntity.outputStatus.wake();
        }
        // Output is active but every enabled face has rate 0, so nothing is pushed.
        if (blockEntity.getTotalEffectiveRateMb() <= 0L) {
            // Active but with no output rate: report it to viewers.
            blockEntity.outputStatus.notifyViewers(blockEntity,
                    blockEntity::isViewingMenu, OutputStatus.NO_SIDES);
            return;
        }

        // Batching: count active ticks and only attempt the batch every batchSize-th
        // one (batchSize 1 = every tick).
        if (!blockEntity.outputStatus.canAttempt()) {
            return;
        }
        // The counter only advances on active ticks with a non-zero rate. It is not saved, and it
        // restarts at 0 after load or a batch size change.
        if (++blockEntity.batchCounter < blockEntity.batchSize) {
            return;
        }
        int batch = blockEntity.batchSize;
        blockEntity.batchCounter = 0;

        // One push per batched tick; each face is capped at its configured rate per push.
        int outcome = OutputStatus.NONE;
        // An attempt runs batchSize pushes, so average throughput is unchanged by batching.
        // Example: batch 4 at 1000 mB per face moves up to 4000 mB every 4th active tick.
        for (int i = 0; i < batch; i++) {
            outcome = OutputStatus.merge(outcome, blockEntity.pushToNeighbors());
        }
        blockEntity.outputStatus.record(outcome);
        blockEntity.outputStatus.notifyViewers(blockEntity, blockEntity::isViewingMenu, outcome);
    }

    /** Wakes this machine's output status. */
    public void wakeOutput() {
        outputStatus.wake();
    }

    private boolean isViewingMenu(AbstractContainerMenu menu) {
        return menu instanceof InfFluidGeneratorMenu generatorMenu && generatorMenu.getBlockEntity() == this;
    }

    /**
     * Pushes fluid into neighbor fluid handlers via the fluid capability, starting from a
     * side that rotates each call. Each enabled face receives up to its configured rate in
     * its own root transaction. Infinite sources are never drained. Returns OK if anything
     * moved, otherwise FULL if a neighbor could hold the fluid but accepted none, REJECTED if no
     * neighbor accepts the fluid, and NONE if nothing was tried.
     */
    private int pushToNeighbors() {
        if (level == null || level.isClientSide() || this.tank.isEmpty()) {
            return OutputStatus.NONE;
        }
        // Read once, so the whole push uses a single infinite state.
        boolean infiniteSource = effectivelyInfinite();
        int mergedResult = OutputStatus.NONE;
        Direction[] directions = Direction.values();
        for (int directionOffset = 0; directionOffset < directions.length; directionOffset++) {
            Direction side = directions[(pushStartSide + directionOffset) % directions.length];
            long amount = getEffectiveSideRateMb(side);
            if (amount <= 0) {
                continue;
            }
            BlockPos neighborPos = worldPosition.relative(side);
            if (!level.isLoaded(neighborPos)) {
                continue;
            }
            // Only neighbors with a block entity are considered.
            BlockEntity neighborBlockEntity = level.getBlockEntity(neighborPos);
            // A block cannot push into itself.
            if (neighborBlockEntity == null || neighborBlockEntity == this) {
                continue;
            }
            ResourceHandler<FluidResource> target = level.getCapability(
                    Capabilities.Fluid.BLOCK, neighborPos, side.getOpposite());
            if (target == null) {
                continue;
            }
            // Compatibility is only probed to tell FULL from REJECTED. It does not gate the insert
            // attempt.
            FluidResource resource = FluidResource.of(this.tank);
            boolean compatible = false;
            for (int tankIndex = 0; tankIndex < target.size(); tankIndex++) {
                if (target.isValid(tankIndex, resource)) {
                    compatible = true;
                    break;
                }
            }

            boolean committed = false;
            // A finite source can offer no more than it holds. An infinite source offers the full
            // face rate.
            long remaining = infiniteSource ? amount : Math.min(amount, this.tank.getAmount());
            // Debit the source ONLY by what insert() actually moved (accepted), inside the
            // same root transaction — never by `offer` — so a target that accepts fewer
            // than offered can't destroy fluid.
            try (Transaction tx = Transaction.openRoot()) {
                while (remaining > 0L) {
                    // insert takes an int, so a long rate is offered in chunks of at most
                    // Integer.MAX_VALUE, and the loop keeps going while each chunk is fully taken.
                    int offer = (int) Math.min(Integer.MAX_VALUE, remaining);
                    int accepted = Math.max(0, Math.min(offer, target.insert(resource, offer, tx)));
                    if (accepted <= 0) {
                        break;
                    }
                    // Drain the source by exactly the amount insert() returned.
                    int drained = resourceHandler.extract(0, resource, accepted, tx);
                    if (drained != accepted) {
                        break;
                    }
                    remaining -= accepted;
                    committed = true;
                    // A partial acceptance means the target is full for now, so further offers
                    // this push would be refused.
                    if (accepted < offer) {
                        break;
                    }
                }
                if (committed) {
                    // Commit only if fluid moved. Closing the root transaction without committing
                    // rolls back any partial changes on both sides.
                    tx.commit();
                }
            }

            // Outcome precedence across faces is OK over FULL over REJECTED over NONE; REJECTED is
            // only recorded when no face has reported anything yet.
            if (committed) {
                mergedResult = OutputStatus.OK;
            } else if (compatible) {
                if (mergedResult != OutputStatus.OK) {
                    mergedResult = OutputStatus.FULL;
                }
            } else if (mergedResult == OutputStatus.NONE) {
                mergedResult = OutputStatus.REJECTED;
            }
            // Once a finite tank runs dry the remaining faces would get nothing, so the scan
            // stops.
            if (this.tank.isEmpty() && !infiniteSource) {
                break; // source fluid dry
            }
        }
        // Rotating the first face each call keeps a finite tank from always feeding the same
        // neighbor first.
        pushStartSide = (pushStartSide + 1) % directions.length;
        return mergedResult;
    }

    /**
     * One resource slot over the tank. A finite source exposes its real fluid/amount and the
     * configured finite capacity. The effectively-infinite source reports MAX_VALUE, and
     * inserts and extracts of its fluid succeed without changing it. Only allowed fluids are
     * valid, and only the stored one while the tank is not empty.
     */
    private final class GeneratorFluidResourceHandler extends SnapshotJournal<TankSnapshot> implements ResourceHandler<FluidResource> {
        @Override
        public int size() {
            return 1;
        }

        @Override
        public FluidResource getResource(int index) {
            checkIndex(index);
            return tank.isEmpty() ? FluidResource.EMPTY : FluidResource.of(tank);
        }

        public long getAmountAsLong(int index) {
            checkIndex(index);
            if (tank.isEmpty()) {
                return 0;
            }
            return effectivelyInfinite() ? Long.MAX_VALUE : tank.getAmount();
        }

        @Override
        public long getCapacityAsLong(int index, FluidResource resource) {
            checkIndex(index);
            return effectivelyInfinite() ? Long.MAX_VALUE : InfinityWhatConfig.finiteCapacity();
        }

        @Override
        public boolean isValid(int index, FluidResource resource) {
            checkIndex(index);
            if (resource.isEmpty()) {
                return false;
            }
            // Fluids the config does not allow are refused.
            if (isDisallowed(resource.toStack(1))) {
                return false;
            }
            return tank.isEmpty() || FluidResource.of(tank).equals(resource);
        }

        @Override
        public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
            checkIndex(index);
            if (resource.isEmpty() || amount <= 0 || !isValid(index, resource)) {
                return 0;
            }
            // Already effectively infinite: accept everything without changing the tank.
            if (effectivelyInfinite()) {
                return amount;
            }
            // Infinite mode enabled: the insert turns the tank into an infinite source.
            if (InfinityWhatConfig.infiniteEnabled()) {
                // Snapshot before mutating, so an aborted transaction restores both the tank and
                // the infinite flag.
                updateSnapshots(transaction);
                tank = resource.toStack(1);
                infinite = true;
                return amount;
            }
            int current = tank.isEmpty() ? 0 : tank.getAmount();
            // Example: capacity 8000, current 7500 and amount 1000 accept 500. A tank at or over
            // capacity accepts 0.
            int accepted = Math.min(amount, Math.max(0, InfinityWhatConfig.finiteCapacity() - current));
            if (accepted <= 0) {
                return 0;
            }
            updateSnapshots(transaction);
            if (tank.isEmpty()) {
                tank = resource.toStack(accepted);
            } else {
                tank.grow(accepted);
            }
            return accepted;
        }

        @Override
        public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
            checkIndex(index);
            if (resource.isEmpty() || amount <= 0 || tank.isEmpty() || !FluidResource.of(tank).equals(resource)) {
                return 0;
            }
            // An infinite source reports the full amount as drained while staying unchanged.
            if (effectivelyInfinite()) {
                return amount;
            }
            // A dormant infinite source keeps its 1 mB seed, so its flag survives until the config
            // turns infinity back on; only fluid poured in while dormant comes out.
            int extracted = Math.min(amount, tank.getAmount() - (infinite ? 1 : 0));
            if (extracted <= 0) {
                return 0;
            }
            updateSnapshots(transaction);
            tank.shrink(extracted);
            if (tank.isEmpty()) {
                // Emptying the tank clears the infinite flag.
                infinite = false;
            }
            return extracted;
        }

        @Override
        protected TankSnapshot createSnapshot() {
            // FluidStack is mutated in place by grow and shrink, so the snapshot must hold its own
            // copy rather than share the live tank.
            return new TankSnapshot(tank.copy(), infinite);
        }

        @Override
        protected void revertToSnapshot(TankSnapshot snapshot) {
            // Copy again so the live tank never aliases the snapshot's stack.
            tank = snapshot.fluid().copy();
            infinite = snapshot.infinite();
        }

        @Override
        protected void onRootCommit(TankSnapshot originalState) {
            // Fires once per committed root transaction, not once per insert or extract call, so a
            // multi-chunk push sends a single block update.
            markUpdated();
        }

        private void checkIndex(int index) {
            // The handler exposes exactly one slot, index 0.
            if (index != 0) {
                throw new IndexOutOfBoundsException(index);
            }
        }
    }

    private record TankSnapshot(FluidStack fluid, boolean infinite) {
    }
}
