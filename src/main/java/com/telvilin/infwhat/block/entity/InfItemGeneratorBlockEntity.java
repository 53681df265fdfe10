package com.telvilin.infwhat.block.entity;

import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.config.InfinityWhatConfig;
import com.telvilin.infwhat.menu.InfItemGeneratorMenu;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.IndexModifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Holds zero or one unit of a single item, supplies unlimited copies of it while infinite, and
 * pushes it to neighbouring inventories on the server tick. The output status drives the backoff
 * between attempts and the status shown to menu viewers. Rate setters reject values outside the
 * limits from {@link InfinityWhatConfig}.
 */
public class InfItemGeneratorBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * These strings are the saved field names. Renaming one makes existing saves fall back to that
     * field's default.
     */
    private static final String KEY_ITEM = "Item";
    private static final String KEY_INFINITE_MODE = "InfiniteMode";
    private static final String KEY_OUTPUT_ENABLED = "OutputEnabled";
    private static final String KEY_OUTPUT_SIDES = "OutputSides";
    private static final String KEY_REDSTONE_MODE = "RedstoneMode";
    private static final String KEY_PULSE_ON = "PulseOnTicks";
    private static final String KEY_PULSE_OFF = "PulseOffTicks";
    private static final String KEY_BATCH_SIZE = "BatchSize";

    /** Pre-per-side data: a single shared rate. Read only, used to upgrade old saves. */
    private static final String KEY_LEGACY_OUTPUT_RATE = "OutputRate";

    /** Version of the persisted layout; absent means a legacy save. */
    private static final String KEY_DATA_VERSION = "InfDataVersion";
    /**
     * Saves below this version take the legacy path in loadOutputRates.
     */
    private static final int DATA_VERSION = 2;

    /** One rate slot per side, indexed by {@link Direction#get3DDataValue()}. */
    private static final int SIDE_COUNT = Direction.values().length;

    /** Bitmask with a bit set for every side that exists. */
    private static final int ALL_SIDES = (1 << SIDE_COUNT) - 1;

    private static final String[] SIDE_RATE_KEYS = createSideRateKeys();

    private static String[] createSideRateKeys() {
        Direction[] directions = Direction.values();
        String[] keys = new String[directions.length];
        for (Direction direction : directions) {
            String name = direction.getName();
            // Builds keys such as "SideRateNorth" from the lowercase direction name, at the side's
            // 3D data index.
            keys[direction.get3DDataValue()] = "SideRate"
                    + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return keys;
    }

    private static int sideIndex(Direction direction) {
        return direction.get3DDataValue();
    }

    /** Default per-side rate, also the fallback when a side has no remembered non-zero rate. */
    public static final int DEFAULT_OUTPUT_RATE = 8;

    public static final int DEFAULT_PULSE_TICKS = 20;
    public static final int MIN_PULSE_TICKS = 1;
    public static final int MAX_PULSE_TICKS = 12000;
    public static final int DEFAULT_BATCH_SIZE = 1;
    public static final int MIN_BATCH_SIZE = 1;
    public static final int MAX_BATCH_SIZE = 64;

    private boolean infiniteModeEnabled = false;
    private boolean outputEnabled = false;
    /**
     * New generators start with every side enabled, while output itself is off.
     */
    private int outputSideMask = ALL_SIDES;
    private RedstoneMode redstoneMode = RedstoneMode.ALWAYS;
    private int pulseOnTicks = DEFAULT_PULSE_TICKS;
    private int pulseOffTicks = DEFAULT_PULSE_TICKS;
    private int batchSize = DEFAULT_BATCH_SIZE;
    private int batchCounter = 0;
    private final OutputStatus outputStatus = new OutputStatus();
    private int pushStartSide = 0;
    private boolean wasOutputActive = false;

    /** Per-side rates, indexed by {@link Direction#get3DDataValue()}. */
    private final int[] sideRates = new int[SIDE_COUNT];

    /**
     * Each side's last non-zero rate. Lets a side whose rate is 0 be re-enabled with its previous
     * value instead of 0.
     */
    private final int[] lastNonZeroRates = new int[SIDE_COUNT];

    private ItemStack storedItem = ItemStack.EMPTY;

    private final ResourceHandler<ItemResource> resourceHandler = new GeneratorResourceHandler();
    private final MenuItemHandler menuHandler = new MenuItemHandler();

    public InfItemGeneratorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.INF_ITEM_GENERATOR.get(), pos, blockState);
        // Both arrays start at the default, so a new block's first enable restores the default
        // rate.
        Arrays.fill(sideRates, DEFAULT_OUTPUT_RATE);
        Arrays.fill(lastNonZeroRates, DEFAULT_OUTPUT_RATE);
    }

    public ResourceHandler<ItemResource> getResourceHandler() {
        return resourceHandler;
    }

    public ResourceHandler<ItemResource> getMenuHandler() {
        return menuHandler;
    }

    public IndexModifier<ItemResource> getMenuModifier() {
        return menuHandler;
    }

    public ItemStack getStoredItem() {
        return storedItem;
    }

    /** Effective infinity: requires a stored item, the per-generator toggle, and the server config. */
    public boolean isInfinite() {
        return effectivelyInfinite();
    }

    /** The user-set infinite-mode toggle itself (independent of item/config). */
    public boolean isInfiniteModeEnabled() {
        return infiniteModeEnabled;
    }

    // Setters return early when nothing changes, so repeated no-op requests don't mark the block
    // dirty or resend it.
    public void setInfiniteModeEnabled(boolean enabled) {
        if (infiniteModeEnabled == enabled) {
            return;
        }
        infiniteModeEnabled = enabled;
        markUpdated();
    }

    public boolean isOutputEnabled() {
        return outputEnabled;
    }

    public void setOutputEnabled(boolean enabled) {
        if (outputEnabled == enabled) {
            return;
        }
        outputEnabled = enabled;
        markUpdated();
    }

    public boolean isOutputSideEnabled(Direction direction) {
        return (outputSideMask & (1 << direction.get3DDataValue())) != 0;
    }

    /** Flips one side on or off; the side keeps its own rate while it's off. */
    public void toggleOutputSide(Direction direction) {
        int index = sideIndex(direction);
        boolean enabling = !isOutputSideEnabled(direction);
        // A side with a zero rate is seeded from its own last non-zero value, falling back to the
        // default only if it has none.
        int restoredRate = sideRates[index];
        if (enabling && restoredRate <= 0) {
            restoredRate = lastNonZeroRates[index] > 0 ? lastNonZeroRates[index] : DEFAULT_OUTPUT_RATE;
        }
        // Enabling adds this side's rate to the total, so refuse it when that would pass the cap.
        // Disabling only drops the total.
        if (enabling && getTotalEffectiveRate() + restoredRate > InfinityWhatConfig.maxItemTotalRate()) {
            return;
        }
        // The XOR flips only this side's bit.
        outputSideMask ^= 1 << index;
        // Bring back the side's own remembered rate when enabling from a zero rate.
        if (enabling && sideRates[index] <= 0) {
            sideRates[index] = restoredRate;
        }
        markUpdated();
    }

    public int getSideRate(Direction direction) {
        return sideRates[sideIndex(direction)];
    }

    /** What the generator actually moves through a side: the rate while enabled, otherwise 0. */
    public int getEffectiveSideRate(Direction direction) {
        return isOutputSideEnabled(direction) ? sideRates[sideIndex(direction)] : 0;
    }

    /** Total items per push across the enabled sides, before batching. Summed as long so large
     *  per-side rates can't overflow. */
    public long getTotalEffectiveRate() {
        long total = 0;
        for (int i = 0; i < sideRates.length; i++) {
            if ((outputSideMask & (1 << i)) != 0) {
                total += sideRates[i];
            }
        }
        return total;
    }

    /** The shared rate when every side matches, otherwise -1. */
    public int getUniformSideRate() {
        // Rates are never negative, so -1 cannot be mistaken for a real shared rate.
        int first = sideRates[0];
        for (int i = 1; i < sideRates.length; i++) {
            if (sideRates[i] != first) {
                return -1;
            }
        }
        return first;
    }

    public boolean hasMixedSideRates() {
        return getUniformSideRate() < 0;
    }

    /**
     * Sets one side's rate. Refused when the rate is negative or exceeds the per-side cap, or when
     * the resulting total of the enabled sides would pass the total cap.
     *
     * @return whether the rate was set or already matched
     */
    public boolean setSideRate(Direction direction, int requested) {
        if (requested < 0 || requested > InfinityWhatConfig.maxItemRatePerSide()) {
            return false;
        }
        int index = sideIndex(direction);
        if (sideRates[index] == requested) {
            return true;
        }
        // A disabled side does not count toward the total, so its rate is checked only against the
        // per-side cap. The total is checked again when toggleOutputSide enables it.
        long newTotal = getTotalEffectiveRate();
        if (isOutputSideEnabled(direction)) {
            newTotal = newTotal - getEffectiveSideRate(direction) + requested;
        }
        if (newTotal > InfinityWhatConfig.maxItemTotalRate()) {
            return false;
        }

        sideRates[index] = requested;
        if (requested > 0) {
            // Setting 0 leaves the remembered rate alone, so a later enable can restore it.
            lastNonZeroRates[index] = requested;
        }
        markUpdated();
        return true;
    }

    /** Sets every side to the same rate. A 0 clears all sides (keeps the mask). */
    public boolean setUniformSideRate(int requested) {
        int[] target = new int[sideRates.length];
        Arrays.fill(target, requested);
        // Goes through applyFullConfiguration, so the per-side and total caps apply. Sides set to
        // 0 keep their remembered non-zero rate.
        return applyFullConfiguration(outputEnabled, outputSideMask, target, infiniteModeEnabled);
    }

    public int getOutputSideMask() {
        return outputSideMask;
    }

    public RedstoneMode getRedstoneMode() {
        return redstoneMode;
    }

    public void setRedstoneMode(RedstoneMode mode) {
        if (mode == null || redstoneMode == mode) {
            return;
        }
        redstoneMode = mode;
        markUpdated();
    }

    public int getPulseOnTicks() {
        return pulseOnTicks;
    }

    public int getPulseOffTicks() {
        return pulseOffTicks;
    }

    /** Sets both pulse halves; rejects values outside the allowed tick range. */
    public boolean setPulseTicks(int onTicks, int offTicks) {
        if (onTicks < MIN_PULSE_TICKS || onTicks > MAX_PULSE_TICKS
                || offTicks < MIN_PULSE_TICKS || offTicks > MAX_PULSE_TICKS) {
            return false;
        }
        if (pulseOnTicks == onTicks && pulseOffTicks == offTicks) {
            return true;
        }
        pulseOnTicks = onTicks;
        pulseOffTicks = offTicks;
        markUpdated();
        return true;
    }

    /** Whether the redstone mode permits output this tick. */
    public boolean isRedstoneAllowed() {
        // With no level there is no redstone signal or game time to read.
        if (level == null) {
            // Not in a level yet: only ALWAYS allows output.
            return redstoneMode == RedstoneMode.ALWAYS;
        }
        return switch (redstoneMode) {
            case ALWAYS -> true;
            case HIGH -> level.hasNeighborSignal(worldPosition);
            case LOW -> !level.hasNeighborSignal(worldPosition);
            case PULSE -> {
                // Summed as long, so the largest cycle (12000 + 12000) cannot overflow.
                long cycle = (long) pulseOnTicks + pulseOffTicks;
                // Adding the block position staggers generators that share a pulse setting, and
                // floorMod keeps the phase non-negative. Both halves are at least 1, so the cycle
                // is at least 2 and never zero. Example: on 20 and off 20 give a cycle of 40, and
                // phases 0 to 19 are on.
                long phase = Math.floorMod(level.getGameTime() + worldPosition.asLong(), cycle);
                yield phase < pulseOnTicks;
            }
        };
    }

    /** Comparator signal: the total output rate, capped at 15; 0 when output is off or gated out. */
    public int getComparatorOutput() {
        if (!outputEnabled || !isRedstoneAllowed()) {
            return 0;
        }
        long demand = getTotalEffectiveRate();
        if (demand <= 0) {
            return 0;
        }
        // Example: a total of 40 gives 15, and a total of 3 gives 3.
        return (int) Math.min(15, demand);
    }

    /**
     * Changes enabled output, output sides, per-side rates, and the infinite toggle together.
     * Rejects out-of-range input instead of partially applying it.
     */
    public boolean applyFullConfiguration(boolean newOutputEnabled, int newOutputSideMask,
                                          int[] newSideRates, boolean newInfiniteEnabled) {
        if (newSideRates == null || newSideRates.length != sideRates.length) {
            return false;
        }
        // Bits beyond the existing sides are dropped. With six directions ALL_SIDES is 63.
        int sideMask = newOutputSideMask & ALL_SIDES;
        // The config cap is narrowed to int after limiting it to Integer.MAX_VALUE, so the cast
        // cannot wrap.
        int perSideCap = (int) Math.min(Integer.MAX_VALUE, InfinityWhatConfig.maxItemRatePerSide());
        int[] validated = new int[newSideRates.length];
        long total = 0;
        for (int i = 0; i < newSideRates.length; i++) {
            if (newSideRates[i] < 0 || newSideRates[i] > perSideCap) {
                return false;
            }
            validated[i] = newSideRates[i];
            // Only sides enabled in the new mask count toward the total cap. Disabled sides are
            // still held to the per-side cap.
            if ((sideMask & (1 << i)) != 0) {
                total += newSideRates[i];
            }
        }
        if (total > InfinityWhatConfig.maxItemTotalRate()) {
            return false;
        }

        // Fields change only after every check has passed, so a rejected call leaves the state
        // unchanged.
        outputEnabled = newOutputEnabled;
        outputSideMask = sideMask;
        infiniteModeEnabled = newInfiniteEnabled;
        for (int i = 0; i < validated.length; i++) {
            sideRates[i] = validated[i];
            if (validated[i] > 0) {
                lastNonZeroRates[i] = validated[i];
            }
        }
        markUpdated();
        return true;
    }

    /** One requested rate (at least 1) fills all sides. */
    public boolean applyOutputConfiguration(boolean newOutputEnabled, int newOutputSideMask,
                                            int newOutputAmountPerTick, boolean newInfiniteEnabled) {
        // Zero or negative requests become 1, so this path never sets a side to 0.
        int rate = Math.max(1, newOutputAmountPerTick);
        int[] rates = new int[sideRates.length];
        Arrays.fill(rates, rate);
        return applyFullConfiguration(newOutputEnabled, newOutputSideMask, rates, newInfiniteEnabled);
    }

    /**
     * Applies only the output state (enabled + side mask); rates are left untouched. Refused when
     * the rates of the sides in the new mask pass the total cap.
     */
    public boolean applyOutputState(boolean newOutputEnabled, int newOutputSideMask) {
        int sideMask = newOutputSideMask & ALL_SIDES;
        if (outputEnabled == newOutputEnabled && outputSideMask == sideMask) {
            return true; // already matches; no change, no dirty
        }
        long total = 0;
        for (int i = 0; i < sideRates.length; i++) {
            if ((sideMask & (1 << i)) != 0) {
                total += sideRates[i];
            }
        }
        if (total > InfinityWhatConfig.maxItemTotalRate()) {
            return false;
        }
        outputEnabled = newOutputEnabled;
        outputSideMask = sideMask;
        markUpdated();
        return true;
    }

    public boolean applyRates(int[] newSideRates) {
        if (newSideRates == null || newSideRates.length != sideRates.length) {
            return false;
        }
        int perSideCap = (int) Math.min(Integer.MAX_VALUE, InfinityWhatConfig.maxItemRatePerSide());
        int[] validated = new int[newSideRates.length];
        long total = 0;
        for (int i = 0; i < newSideRates.length; i++) {
            if (newSideRates[i] < 0 || newSideRates[i] > perSideCap) {
                return false;
            }
            validated[i] = newSideRates[i];
            // The total is checked against the current side mask, since this call does not change
            // it.
            if ((outputSideMask & (1 << i)) != 0) {
                total += newSideRates[i];
            }
        }
        if (total > InfinityWhatConfig.maxItemTotalRate()) {
            return false;
        }
        for (int i = 0; i < validated.length; i++) {
            sideRates[i] = validated[i];
            if (validated[i] > 0) {
                lastNonZeroRates[i] = validated[i];
            }
        }
        markUpdated();
        return true;
    }

    public boolean applyRedstoneConfiguration(RedstoneMode newMode, int newPulseOnTicks, int newPulseOffTicks) {
        // Unlike the single setters, this marks the block updated even when nothing changed.
        if (newMode == null
                || newPulseOnTicks < MIN_PULSE_TICKS || newPulseOnTicks > MAX_PULSE_TICKS
                || newPulseOffTicks < MIN_PULSE_TICKS || newPulseOffTicks > MAX_PULSE_TICKS) {
            return false;
        }
        redstoneMode = newMode;
        pulseOnTicks = newPulseOnTicks;
        pulseOffTicks = newPulseOffTicks;
        markUpdated();
        return true;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public boolean setBatchSize(int requestedBatchSize) {
        if (requestedBatchSize < MIN_BATCH_SIZE || requestedBatchSize > MAX_BATCH_SIZE) {
            return false;
        }
        if (batchSize == requestedBatchSize) {
            return true;
        }
        batchSize = requestedBatchSize;
        // Restarting the counter makes the new size count from zero instead of from the old
        // progress.
        batchCounter = 0;
        markUpdated();
        return true;
    }

    /**
     * All three must hold. A stored item alone, with the toggle off or the config disabled, is
     * finite.
     */
    private boolean effectivelyInfinite() {
        return infiniteModeEnabled && !storedItem.isEmpty() && InfinityWhatConfig.infiniteEnabled();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.infwhat.inf_item_generator");
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new InfItemGeneratorMenu(containerId, inventory, this);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, InfItemGeneratorBlockEntity be) {
        be.tick();
    }

    private void tick() {
        // Pushing and status tracking run only on the server.
        if (level == null || level.isClientSide()) {
            return;
        }
        // Advance the backoff cooldown first.
        outputStatus.tick();
        // Infinity, the output toggle, and redstone all have to allow it; otherwise there is
        // nothing to push.
        boolean active = effectivelyInfinite() && outputEnabled && isRedstoneAllowed();
        if (!active) {
            wasOutputActive = false;
            return;
        }
        // A stopped generator must not carry an old backoff into its next running period.
        if (!wasOutputActive) {
            wasOutputActive = true;
            outputStatus.wake();
        }
        if (getTotalEffectiveRate() <= 0) {
            // Active but every enabled side has rate 0: nothing is moved, report that to viewers.
            outputStatus.notifyViewers(this, this::isViewingMenu, OutputStatus.NO_SIDES);
            return;
        }
        // Don't push while in backoff.
        if (!outputStatus.canAttempt()) {
            return;
        }
        // Batch mode: push batchSize times once every batchSize ticks.
        if (++batchCounter >= batchSize) {
            batchCounter = 0;
            // Merge the results of every push in the batch into one status.
            int batchResult = OutputStatus.NONE;
            for (int i = 0; i < batchSize; i++) {
                batchResult = OutputStatus.merge(batchResult, pushToNeighbors());
            }
            outputStatus.record(batchResult);
            outputStatus.notifyViewers(this, this::isViewingMenu, batchResult);
        }
    }

    /** Clears the output backoff so the next tick may push again. */
    public void wakeOutput() {
        outputStatus.wake();
    }

    private boolean isViewingMenu(AbstractContainerMenu menu) {
        // Only menus opened on this exact generator count as viewers.
        return menu instanceof InfItemGeneratorMenu generatorMenu && generatorMenu.getBlockEntity() == this;
    }

    /**
     * Pushes each enabled side's rate of the stored item into the neighbouring inventory and
     * returns one result code: OK when anything moved, FULL when nothing moved but a target has a
     * slot valid for the item, REJECTED when targets exist but none has a valid slot, NONE when
     * there was nothing to push into. Side iteration starts at {@code pushStartSide}, which advances after every
     * call, so no face is permanently first.
     */
    private int pushToNeighbors() {
        ItemStack source = storedItem;
        if (source.isEmpty() || level == null) {
            return OutputStatus.NONE;
        }
        int result = OutputStatus.NONE;
        Direction[] sides = Direction.values();
        for (int step = 0; step < sides.length; step++) {
            // Example: with pushStartSide 2 the sides are tried at indices 2, 3, 4, 5, 0, 1.
            Direction side = sides[(pushStartSide + step) % sides.length];
            int amount = getEffectiveSideRate(side);
            if (amount <= 0) {
                continue;
            }
            BlockPos neighborPos = worldPosition.relative(side);
            // Unloaded neighbours are skipped, so pushing never reaches into unloaded chunks.
            if (!level.isLoaded(neighborPos)) continue;
            BlockEntity neighbor = level.getBlockEntity(neighborPos);
            if (neighbor == null || neighbor == this) {
                continue;
            }
            // The neighbour's handler for the face that touches this block.
            ResourceHandler<ItemResource> dest = level.getCapability(
                    Capabilities.Item.BLOCK, neighborPos, side.getOpposite());
            if (dest != null) {
                ItemResource resource = ItemResource.of(source);
                // Whether any slot of the target accepts this item at all.
                boolean hasValidSlot = false;
                // Checked before inserting, so a failed insert can be told apart: FULL (full but
                // usable) or REJECTED (never accepts this item).
                for (int i = 0; i < dest.size(); i++) {
                    if (dest.isValid(i, resource)) {
                        hasValidSlot = true;
                        break;
                    }
                }
                int moved = 0;
                // Only a non-zero insert is committed. Closing the transaction without a commit
                // discards any partial change in the target.
                try (Transaction tx = Transaction.openRoot()) {
                    moved = dest.insert(resource, amount, tx);
                    if (moved > 0) {
                        tx.commit();
                    }
                }
                // Result priority is OK over FULL over REJECTED over NONE, whatever the side order.
                // Example: a full target on one side and an accepting target on another give OK.
                if (moved > 0) {
                    result = OutputStatus.OK;
                } else {
                    if (hasValidSlot) {
                        if (result != OutputStatus.OK) {
                            // A move on another side still wins.
                            result = OutputStatus.FULL;
                        }
                    } else if (result == OutputStatus.NONE) {
                        // No valid slot; only reported when no other side has a result yet.
                        result = OutputStatus.REJECTED;
                    }
                }
            }
        }
        // Advances once per call, so a batch of N pushes rotates the starting side N times.
        pushStartSide = (pushStartSide + 1) % sides.length;
        return result;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!storedItem.isEmpty()) {
            output.store(KEY_ITEM, ItemStack.CODEC, storedItem);
        }
        output.putInt(KEY_DATA_VERSION, DATA_VERSION);
        output.putBoolean(KEY_INFINITE_MODE, infiniteModeEnabled);
        output.putBoolean(KEY_OUTPUT_ENABLED, outputEnabled);
        output.putInt(KEY_OUTPUT_SIDES, outputSideMask);
        // The redstone mode is stored by ordinal, so reordering the RedstoneMode constants changes
        // what existing saves load as.
        output.putInt(KEY_REDSTONE_MODE, redstoneMode.ordinal());
        output.putInt(KEY_PULSE_ON, pulseOnTicks);
        output.putInt(KEY_PULSE_OFF, pulseOffTicks);
        output.putInt(KEY_BATCH_SIZE, batchSize);
        for (Direction side : Direction.values()) {
            int index = sideIndex(side);
            // Example key: Direction.DOWN has index 0 and is saved as "SideRateDown".
            output.putInt(SIDE_RATE_KEYS[index], sideRates[index]);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Reset first, so a save with no item key loads as empty instead of keeping the previous
        // item.
        storedItem = ItemStack.EMPTY;
        ItemStack loaded = input.read(KEY_ITEM, ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
        // The generator holds a single unit; normalize any larger saved count to 1.
        if (!loaded.isEmpty()) {
            storedItem = loaded.copyWithCount(1);
        }
        infiniteModeEnabled = input.getBooleanOr(KEY_INFINITE_MODE, false);
        outputEnabled = input.getBooleanOr(KEY_OUTPUT_ENABLED, false);
        redstoneMode = RedstoneMode.byId(input.getIntOr(KEY_REDSTONE_MODE, 0));
        pulseOnTicks = clampPulseTicks(input, KEY_PULSE_ON);
        pulseOffTicks = clampPulseTicks(input, KEY_PULSE_OFF);
        // Example: a saved 100 becomes 64, and a saved 0 becomes 1.
        batchSize = Math.max(MIN_BATCH_SIZE, Math.min(MAX_BATCH_SIZE,
                input.getIntOr(KEY_BATCH_SIZE, DEFAULT_BATCH_SIZE)));
        // batchCounter and pushStartSide are not saved. After loading, batching restarts from the
        // beginning.
        batchCounter = 0;

        loadOutputRates(input);
    }

    private static int clampPulseTicks(ValueInput input, String key) {
        return Math.max(MIN_PULSE_TICKS, Math.min(MAX_PULSE_TICKS,
                input.getIntOr(key, DEFAULT_PULSE_TICKS)));
    }

    /**
     * Reads the side mask and per-side rates, upgrading pre-per-side saves. Saves without a
     * version marker are read as version 1, and their single legacy rate (or the default) is
     * applied to every side.
     */
    private void loadOutputRates(ValueInput input) {
        // A save without the version key is read as version 1.
        int storedVersion = input.getIntOr(KEY_DATA_VERSION, 1);
        int legacySideMask = input.getIntOr(KEY_OUTPUT_SIDES, ALL_SIDES) & ALL_SIDES;
        boolean hasUniformRateKey = input.getInt(KEY_LEGACY_OUTPUT_RATE).isPresent();
        // A legacy rate of 0 or below is raised to 1. A missing legacy rate gives the default.
        int uniformRate = Math.max(1, input.getIntOr(KEY_LEGACY_OUTPUT_RATE, DEFAULT_OUTPUT_RATE));
        int[] loadedRates = new int[sideRates.length];
        for (Direction side : Direction.values()) {
            int index = sideIndex(side);
            if (storedVersion >= 2) {
                // Per-side rates exist: a saved 0 stays 0; only a missing key falls back.
                int fallback = hasUniformRateKey ? uniformRate : DEFAULT_OUTPUT_RATE;
                loadedRates[index] = input.getIntOr(SIDE_RATE_KEYS[index], fallback);
            } else {
                loadedRates[index] = uniformRate;
            }
        }
        outputSideMask = (storedVersion >= 2
                ? input.getIntOr(KEY_OUTPUT_SIDES, ALL_SIDES)
                : legacySideMask) & ALL_SIDES;
        // Clamp saved rates to the configured per-side and total caps.
        int maxPerSide = (int) Math.min(Integer.MAX_VALUE, InfinityWhatConfig.maxItemRatePerSide());
        for (int i = 0; i < loadedRates.length; i++) {
            // Negative saved rates become 0, and rates above the per-side cap are cut to the cap.
            loadedRates[i] = Math.max(0, Math.min(maxPerSide, loadedRates[i]));
        }
        // The side mask must already be loaded above, because clampTotalRate only counts and
        // lowers the sides that mask enables.
        clampTotalRate(loadedRates);
        for (int i = 0; i < loadedRates.length; i++) {
            sideRates[i] = loadedRates[i];
            // lastNonZeroRates is never saved. It is rebuilt here, with sides at 0 getting the
            // default.
            lastNonZeroRates[i] = loadedRates[i] > 0 ? loadedRates[i] : DEFAULT_OUTPUT_RATE;
        }
    }

    /** Lowers the enabled sides' rates, in side order, until their total fits the total cap. */
    private void clampTotalRate(int[] rates) {
        long maximumTotal = InfinityWhatConfig.maxItemTotalRate();
        long total = 0;
        for (int index = 0; index < rates.length; index++) {
            if ((outputSideMask & (1 << index)) != 0) {
                total += rates[index];
            }
        }
        if (total <= maximumTotal) {
            return;
        }
        long excess = total - maximumTotal;
        for (int index = 0; index < rates.length && excess > 0L; index++) {
            if ((outputSideMask & (1 << index)) != 0) {
                // Example with a total cap of 20 and enabled rates [8, 8, 8]: the excess is 4, so
                // the first enabled side drops to 4, giving [4, 8, 8]. The cast cannot overflow
                // because the value is at most rates[index].
                int reduction = (int) Math.min(rates[index], excess);
                rates[index] -= reduction;
                excess -= reduction;
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved data is sent so the client sees the item and every setting.
        return saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void markUpdated() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Passing the same state as old and new with UPDATE_CLIENTS makes the server resend
            // this block entity's data to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * The handler exposed to automation. While infinite it reports Long.MAX_VALUE held and never
     * lets the item be removed. Otherwise it holds a single unit.
     */
    private final class GeneratorResourceHandler extends SnapshotJournal<ItemStack> implements ResourceHandler<ItemResource> {
        @Override
        public int size() {
            return 1;
        }

        @Override
        public ItemResource getResource(int index) {
            checkIndex(index);
            return storedItem.isEmpty() ? ItemResource.EMPTY : ItemResource.of(storedItem);
        }

        public long getAmountAsLong(int index) {
            checkIndex(index);
            if (storedItem.isEmpty()) {
                return 0L;
            }
            return effectivelyInfinite() ? Long.MAX_VALUE : 1L;
        }

        @Override
        public long getCapacityAsLong(int index, ItemResource resource) {
            checkIndex(index);
            return effectivelyInfinite() ? Long.MAX_VALUE : 1L;
        }

        @Override
        public boolean isValid(int index, ItemResource resource) {
            checkIndex(index);
            // Only an empty, non-infinite generator accepts an item, and only one the config
            // allows. That keeps the count at 0 or 1.
            return !resource.isEmpty() && !effectivelyInfinite() && storedItem.isEmpty()
                    && InfinityWhatConfig.isItemAllowed(BuiltInRegistries.ITEM.getKey(resource.getItem()));
        }

        @Override
        public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
            checkIndex(index);
            if (resource.isEmpty() || amount <= 0 || !isValid(index, resource)) {
                return 0;
            }

            updateSnapshots(transaction);
            // Stores exactly one unit and reports 1, whatever amount was requested.
            storedItem = resource.toStack(1);
            return 1;
        }

        @Override
        public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
            checkIndex(index);
            if (resource.isEmpty() || amount <= 0 || storedItem.isEmpty()
                    || !ItemResource.of(storedItem).equals(resource)) {
                return 0;
            }
            // An infinite extraction changes nothing, so it needs no snapshot and hands out the
            // full requested amount.
            if (effectivelyInfinite()) {
                return amount;
            }

            updateSnapshots(transaction);
            storedItem = ItemStack.EMPTY;
            return 1;
        }

        @Override
        protected ItemStack createSnapshot() {
            // The snapshot is a copy, so later changes to storedItem cannot alter it before a
            // revert.
            return storedItem.copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            storedItem = snapshot.copy();
        }

        @Override
        protected void onRootCommit(ItemStack originalState) {
            // Runs once per committed root transaction, so the client is updated after the whole
            // change instead of per step.
            markUpdated();
        }

        private void checkIndex(int index) {
            if (index != 0) {
                // There is only slot 0. Any other index throws.
                throw new IndexOutOfBoundsException(index);
            }
        }
    }

    /**
     * The handler used by the menu slot. It always reports at most one item, and infinite
     * extraction is capped at one stack.
     */
    private final class MenuItemHandler extends SnapshotJournal<ItemStack> implements ResourceHandler<ItemResource>, IndexModifier<ItemResource> {
        @Override
        public int size() {
            return 1;
        }

        @Override
        public ItemResource getResource(int index) {
            checkIndex(index);
            return storedItem.isEmpty() ? ItemResource.EMPTY : ItemResource.of(storedItem);
        }

        public long getAmountAsLong(int index) {
            checkIndex(index);
            return storedItem.isEmpty() ? 0L : 1L;
        }

        @Override
        public long getCapacityAsLong(int index, ItemResource resource) {
            checkIndex(index);
            return 1L;
        }

        @Override
        public boolean isValid(int index, ItemResource resource) {
            checkIndex(index);
            return !resource.isEmpty() && !effectivelyInfinite() && storedItem.isEmpty()
                    && InfinityWhatConfig.isItemAllowed(BuiltInRegistries.ITEM.getKey(resource.getItem()));
        }

        @Override
        public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
            checkIndex(index);
            if (resource.isEmpty() || amount <= 0 || !isValid(index, resource)) {
                return 0;
            }

            updateSnapshots(transaction);
            storedItem = resource.toStack(1);
            return 1;
        }

        @Override
        public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
            checkIndex(index);
            if (resource.isEmpty() || amount <= 0 || storedItem.isEmpty()
                    || !ItemResource.of(storedItem).equals(resource)) {
                return 0;
            }
            if (effectivelyInfinite()) {
                // Example: asking for 100 of an item with a maximum stack size of 64 returns 64,
                // and storedItem is left as it is.
                return Math.min(amount, resource.getMaxStackSize());
            }

            updateSnapshots(transaction);
            storedItem = ItemStack.EMPTY;
            return 1;
        }

        @Override
        public void set(int index, ItemResource resource, int amount) {
            checkIndex(index);
            // Writes directly, without isValid, the config check or a transaction. Any non-empty
            // resource is stored as one unit.
            storedItem = (resource.isEmpty() || amount <= 0) ? ItemStack.EMPTY : resource.toStack(1);
            markUpdated();
        }

        @Override
        protected ItemStack createSnapshot() {
            return storedItem.copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            storedItem = snapshot.copy();
        }

        @Override
        protected void onRootCommit(ItemStack originalState) {
            markUpdated();
        }

        private void checkIndex(int index) {
            if (index != 0) {
                throw new IndexOutOfBoundsException(index);
            }
        }
    }
}
