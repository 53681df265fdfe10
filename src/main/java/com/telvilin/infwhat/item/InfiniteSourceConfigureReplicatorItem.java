/*
 * Implements a handheld tool that copies the settings of an item or fluid generator block entity
 * into the stack's custom data and writes them onto another generator of the same kind.
 * Sneak-clicking a generator copies, and a plain click pastes the parts chosen by a paste mode.
 * Using the tool in the air cycles that mode, or clears the saved settings when sneaking. Reads go
 * through getCustomData and writes through CustomData.update. The settings live in a nested
 * compound with the mode stored beside it at the root, so clearing settings keeps the mode.
 */
package com.telvilin.infwhat.item;

import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfFluidGeneratorBlockEntity;
import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.HitResult;

public class InfiniteSourceConfigureReplicatorItem extends Item {
    /**
     * Name of the nested compound holding copied settings; whether the key is present, not what it
     * holds, decides whether the tool counts as filled.
     */
    private static final String TAG_CONFIGURATION = "Configuration";
    /**
     * Stored at the root as the paste mode's ordinal, so reordering ReplicatorPasteMode constants
     * changes what existing stacks decode to.
     */
    private static final String KEY_MODE = "PasteMode";
    /**
     * Holds "item" or "fluid"; pasting compares it with the kind of the target.
     */
    private static final String KEY_TYPE = "Type";
    private static final String KEY_OUTPUT_ENABLED = "OutputEnabled";
    private static final String KEY_OUTPUT_SIDES = "OutputSides";
    private static final String KEY_REDSTONE_MODE = "RedstoneMode";
    private static final String KEY_PULSE_ON = "PulseOnTicks";
    private static final String KEY_PULSE_OFF = "PulseOffTicks";
    private static final String KEY_BATCH_SIZE = "BatchSize";
    /**
     * Single rate, read only when the per-side keys are absent (see readItemRates).
     */
    private static final String KEY_OUTPUT_RATE = "OutputRate";
    private static final String KEY_INFINITE_MODE = "InfiniteMode";
    /**
     * Indexed by Direction.get3DDataValue, matching the arrays built by readItemRates and
     * readFluidRates.
     */
    private static final String[] SIDE_RATE_KEYS = createSideRateKeys();

    public InfiniteSourceConfigureReplicatorItem(Properties properties) {
        super(properties);
    }

    /**
     * Handles clicks on a block: copies from or pastes onto a generator, and consumes every
     * server-side outcome on a generator so the click goes no further.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockEntity blockEntity = level.getBlockEntity(context.getClickedPos());
        boolean itemGenerator = blockEntity instanceof InfItemGeneratorBlockEntity;
        boolean fluidGenerator = blockEntity instanceof InfFluidGeneratorBlockEntity;
        if (!itemGenerator && !fluidGenerator) {
            // Sneak-clicks on any other block are consumed so that the sneak branch of use, which
            // clears saved settings, does not run as well; plain clicks pass on.
            return context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
                    ? InteractionResult.CONSUME
                    : InteractionResult.PASS;
        }
        // The client only reports success; the copy or paste runs on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.getItemInHand();
        // Sneaking copies, replacing any settings already saved on the stack.
        if (player.isShiftKeyDown()) {
            copyConfiguration(stack, blockEntity, itemGenerator);
            show(context, "message.infwhat.replicator.copied", ChatFormatting.GREEN);
            return InteractionResult.CONSUME;
        }

        CompoundTag tag = getCustomData(stack);
        // getCompound returns an Optional; no custom data and no settings key both end as null
        // here.
        CompoundTag configuration = tag == null ? null : tag.getCompound(TAG_CONFIGURATION).orElse(null);
        if (configuration == null) {
            show(context, "message.infwhat.replicator.empty", ChatFormatting.RED);
            return InteractionResult.CONSUME;
        }

        String expectedType = itemGenerator ? "item" : "fluid";
        // A missing type reads as "", which matches neither kind, so such settings are refused as
        // a mismatch.
        if (!configuration.getStringOr(KEY_TYPE, "").equals(expectedType)) {
            show(context, "message.infwhat.replicator.type_mismatch", ChatFormatting.RED);
            return InteractionResult.CONSUME;
        }
        boolean outputEnabled = configuration.getBooleanOr(KEY_OUTPUT_ENABLED, false);
        int outputSides = configuration.getIntOr(KEY_OUTPUT_SIDES, 0);
        // Example: mode RATE on an item generator reads only the rate keys and calls applyRates;
        // output, redstone and batch values in the tag are ignored.
        ReplicatorPasteMode mode = getPasteMode(stack);
        // Both switches are exhaustive switch expressions over ReplicatorPasteMode with no
        // default, so a new mode constant needs a case in each. In ALL, && short-circuits:
        // setBatchSize runs only when applyFullConfiguration returned true.
        boolean applied = itemGenerator
                ? switch (mode) {
                    case ALL -> ((InfItemGeneratorBlockEntity) blockEntity)
                            .applyFullConfiguration(outputEnabled, outputSides, readItemRates(configuration),
                                    configuration.getBooleanOr(KEY_INFINITE_MODE, false))
                            && ((InfItemGeneratorBlockEntity) blockEntity).setBatchSize(readBatch(configuration));
                    case OUTPUT -> ((InfItemGeneratorBlockEntity) blockEntity).applyOutputState(outputEnabled, outputSides);
                    case RATE -> ((InfItemGeneratorBlockEntity) blockEntity).applyRates(readItemRates(configuration));
                    // RedstoneMode is rebuilt from the stored ordinal through byId; a missing key
                    // passes 0, and the pulse values are clamped by readPulse.
                    case REDSTONE -> ((InfItemGeneratorBlockEntity) blockEntity).applyRedstoneConfiguration(
                            RedstoneMode.byId(configuration.getIntOr(KEY_REDSTONE_MODE, 0)),
                            readPulse(configuration, KEY_PULSE_ON), readPulse(configuration, KEY_PULSE_OFF));
                    case BATCH -> ((InfItemGeneratorBlockEntity) blockEntity).setBatchSize(readBatch(configuration));
                }
                : switch (mode) {
                    // The fluid variant takes long rates, and its applyFullConfiguration has no
                    // infinite-mode argument.
                    case ALL -> ((InfFluidGeneratorBlockEntity) blockEntity)
                            .applyFullConfiguration(outputEnabled, outputSides, readFluidRates(configuration))
                            && ((InfFluidGeneratorBlockEntity) blockEntity).setBatchSize(readBatch(configuration));
                    case OUTPUT -> ((InfFluidGeneratorBlockEntity) blockEntity).applyOutputState(outputEnabled, outputSides);
                    case RATE -> ((InfFluidGeneratorBlockEntity) blockEntity).applyRates(readFluidRates(configuration));
                    case REDSTONE -> ((InfFluidGeneratorBlockEntity) blockEntity).applyRedstoneConfiguration(
                            RedstoneMode.byId(configuration.getIntOr(KEY_REDSTONE_MODE, 0)),
                            readPulse(configuration, KEY_PULSE_ON), readPulse(configuration, KEY_PULSE_OFF));
                    case BATCH -> ((InfFluidGeneratorBlockEntity) blockEntity).setBatchSize(readBatch(configuration));
                };
        // A false from the generator in any mode is shown as rejected, and the click is still
        // consumed.
        if (!applied) {
            show(context, "message.infwhat.replicator.rejected", ChatFormatting.RED);
            return InteractionResult.CONSUME;
        }
        show(context, "message.infwhat.replicator.pasted_mode", ChatFormatting.GREEN, modeName(mode));
        return InteractionResult.CONSUME;
    }

    /**
     * Use in the air: a plain use cycles the paste mode, and a sneaking use clears the saved
     * settings.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) {
            // Traces up to 5 blocks, ignoring fluids; if a block is hit, the click is left to
            // block handling so that aiming at a block does not also cycle the mode.
            HitResult hit = player.pick(5.0D, 0.0F, false);
            if (hit.getType() != HitResult.Type.MISS) {
                return InteractionResult.PASS;
            }
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            // A stack with no custom data counts as ALL; the next mode is written back as its
            // ordinal.
            ReplicatorPasteMode mode = getPasteMode(stack).next();
            CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> root.putInt(KEY_MODE, mode.ordinal()));
            show(player, "message.infwhat.replicator.mode", ChatFormatting.AQUA, modeName(mode));
            return InteractionResult.CONSUME;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        CompoundTag tag = getCustomData(stack);
        // isEmpty is Optional.isEmpty, true only when the key is absent; an empty compound stored
        // under the key still counts as saved and gets cleared.
        if (tag == null || tag.getCompound(TAG_CONFIGURATION).isEmpty()) {
            show(player, "message.infwhat.replicator.empty", ChatFormatting.RED);
            return InteractionResult.CONSUME;
        }
        // Only the settings compound is removed; the paste mode at the root stays.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> root.remove(TAG_CONFIGURATION));
        show(player, "message.infwhat.replicator.cleared", ChatFormatting.GREEN);
        return InteractionResult.CONSUME;
    }

    /**
     * Returns null when the stack has no custom data component; callers treat that as no settings
     * and as paste mode ALL.
     */
    private static CompoundTag getCustomData(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        return customData == null ? null : customData.copyTag();
    }

    private static ReplicatorPasteMode getPasteMode(ItemStack stack) {
        CompoundTag tag = getCustomData(stack);
        // Existing data without KEY_MODE passes 0 to byId.
        return tag == null ? ReplicatorPasteMode.ALL : ReplicatorPasteMode.byId(tag.getIntOr(KEY_MODE, 0));
    }

    /**
     * The same key() suffix also selects the fields line in appendHoverText, so each mode needs
     * both translation entries.
     */
    private static Component modeName(ReplicatorPasteMode mode) {
        return Component.translatable("item.infwhat.infinite_source_config_replicator.mode." + mode.key());
    }

    /**
     * Clamps into the item generator's pulse bounds for fluid pastes as well. A missing key yields
     * DEFAULT_PULSE_TICKS, and a stored value above MAX_PULSE_TICKS becomes MAX_PULSE_TICKS.
     */
    private static int readPulse(CompoundTag tag, String key) {
        return Math.max(InfItemGeneratorBlockEntity.MIN_PULSE_TICKS, Math.min(InfItemGeneratorBlockEntity.MAX_PULSE_TICKS,
                tag.getIntOr(key, InfItemGeneratorBlockEntity.DEFAULT_PULSE_TICKS)));
    }

    /**
     * Clamps like readPulse, using the item generator's batch bounds for both kinds.
     */
    private static int readBatch(CompoundTag tag) {
        return Math.max(InfItemGeneratorBlockEntity.MIN_BATCH_SIZE, Math.min(InfItemGeneratorBlockEntity.MAX_BATCH_SIZE,
                tag.getIntOr(KEY_BATCH_SIZE, InfItemGeneratorBlockEntity.DEFAULT_BATCH_SIZE)));
    }

    /**
     * Per-side mode is chosen by whether the key for data value 0 (down) exists. If it does, each
     * side reads its own key and falls back to the single rate. If it does not, all six sides get
     * the single rate, floored at 1. Example: only OutputRate = 0 stored gives six entries of 1.
     * Per-side values are used as stored, without the floor.
     */
    private static int[] readItemRates(CompoundTag tag) {
        int[] rates = new int[Direction.values().length];
        boolean perSide = tag.contains(SIDE_RATE_KEYS[0]);
        int legacy = Math.max(1, tag.getIntOr(KEY_OUTPUT_RATE, 1));
        for (Direction direction : Direction.values()) {
            int index = direction.get3DDataValue();
            rates[index] = perSide ? tag.getIntOr(SIDE_RATE_KEYS[index], legacy) : legacy;
        }
        return rates;
    }

    /**
     * Same as readItemRates but with long values, matching the putLong writes in
     * copyConfiguration.
     */
    private static long[] readFluidRates(CompoundTag tag) {
        long[] rates = new long[Direction.values().length];
        boolean perSide = tag.contains(SIDE_RATE_KEYS[0]);
        long legacy = Math.max(1L, tag.getLongOr(KEY_OUTPUT_RATE, 1L));
        for (Direction direction : Direction.values()) {
            int index = direction.get3DDataValue();
            rates[index] = perSide ? tag.getLongOr(SIDE_RATE_KEYS[index], legacy) : legacy;
        }
        return rates;
    }

    /**
     * Builds a fresh compound from the generator's current getters and replaces any previous one
     * under TAG_CONFIGURATION. Per-side rate keys are always written, so later pastes take the
     * per-side path in the rate readers.
     */
    private static void copyConfiguration(ItemStack stack, BlockEntity blockEntity, boolean itemGenerator) {
        CompoundTag configuration = new CompoundTag();
        if (itemGenerator) {
            InfItemGeneratorBlockEntity generator = (InfItemGeneratorBlockEntity) blockEntity;
            configuration.putString(KEY_TYPE, "item");
            configuration.putBoolean(KEY_OUTPUT_ENABLED, generator.isOutputEnabled());
            configuration.putInt(KEY_OUTPUT_SIDES, generator.getOutputSideMask());
            // Infinite mode is saved only for item generators; the fluid branch writes no such
            // key.
            configuration.putBoolean(KEY_INFINITE_MODE, generator.isInfiniteModeEnabled());
            // The redstone mode is saved by ordinal and decoded again with RedstoneMode.byId when
            // pasted.
            configuration.putInt(KEY_REDSTONE_MODE, generator.getRedstoneMode().ordinal());
            configuration.putInt(KEY_PULSE_ON, generator.getPulseOnTicks());
            configuration.putInt(KEY_PULSE_OFF, generator.getPulseOffTicks());
            configuration.putInt(KEY_BATCH_SIZE, generator.getBatchSize());
            for (Direction direction : Direction.values()) {
                configuration.putInt(SIDE_RATE_KEYS[direction.get3DDataValue()], generator.getSideRate(direction));
            }
        } else {
            InfFluidGeneratorBlockEntity generator = (InfFluidGeneratorBlockEntity) blockEntity;
            configuration.putString(KEY_TYPE, "fluid");
            configuration.putBoolean(KEY_OUTPUT_ENABLED, generator.isOutputEnabled());
            configuration.putInt(KEY_OUTPUT_SIDES, generator.getOutputSideMask());
            configuration.putInt(KEY_REDSTONE_MODE, generator.getRedstoneMode().ordinal());
            configuration.putInt(KEY_PULSE_ON, generator.getPulseOnTicks());
            configuration.putInt(KEY_PULSE_OFF, generator.getPulseOffTicks());
            configuration.putInt(KEY_BATCH_SIZE, generator.getBatchSize());
            for (Direction direction : Direction.values()) {
                // Fluid rates are saved as longs under the same side keys the item branch fills
                // with ints.
                configuration.putLong(SIDE_RATE_KEYS[direction.get3DDataValue()], generator.getSideRateMb(direction));
            }
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> root.put(TAG_CONFIGURATION, configuration));
    }

    /**
     * Example: NORTH has the name "north", giving "SideRateNorth" at index NORTH.get3DDataValue().
     */
    private static String[] createSideRateKeys() {
        Direction[] directions = Direction.values();
        String[] keys = new String[directions.length];
        for (Direction direction : directions) {
            String name = direction.getName();
            keys[direction.get3DDataValue()] =
                    "SideRate" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return keys;
    }

    /**
     * Each show overload sends a translated, coloured action-bar message only to a server player;
     * on the client or with no player it does nothing.
     */
    private static void show(UseOnContext context, String key, ChatFormatting formatting) {
        if (context.getPlayer() instanceof ServerPlayer player) {
            player.sendOverlayMessage(Component.translatable(key).withStyle(formatting));
        }
    }

    /**
     * The argument fills the translation's placeholder, here the mode name.
     */
    private static void show(UseOnContext context, String key, ChatFormatting formatting, Component argument) {
        if (context.getPlayer() instanceof ServerPlayer player) {
            player.sendOverlayMessage(Component.translatable(key, argument).withStyle(formatting));
        }
    }

    private static void show(Player player, String key, ChatFormatting formatting) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendOverlayMessage(Component.translatable(key).withStyle(formatting));
        }
    }

    private static void show(Player player, String key, ChatFormatting formatting, Component argument) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendOverlayMessage(Component.translatable(key, argument).withStyle(formatting));
        }
    }

    /**
     * Adds the saved kind or an empty note, the current mode, the fields that mode pastes, and
     * then usage instructions.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        CompoundTag tag = getCustomData(stack);
        if (tag != null && tag.getCompound(TAG_CONFIGURATION).isPresent()) {
            // The stored type becomes the key suffix, so a tag without a type looks up the key
            // ending in "type.".
            String type = tag.getCompoundOrEmpty(TAG_CONFIGURATION).getStringOr(KEY_TYPE, "");
            tooltipAdder.accept(Component.translatable(
                    "item.infwhat.infinite_source_config_replicator.saved",
                    Component.translatable("item.infwhat.infinite_source_config_replicator.type." + type))
                    .withStyle(ChatFormatting.GRAY));
        } else {
            tooltipAdder.accept(Component.translatable("item.infwhat.infinite_source_config_replicator.empty")
                    .withStyle(ChatFormatting.GRAY));
        }
        ReplicatorPasteMode mode = getPasteMode(stack);
        tooltipAdder.accept(Component.translatable(
                "item.infwhat.infinite_source_config_replicator.mode", modeName(mode))
                .withStyle(ChatFormatting.AQUA));
        tooltipAdder.accept(Component.translatable(
                "item.infwhat.infinite_source_config_replicator.fields",
                Component.translatable("item.infwhat.infinite_source_config_replicator.fields." + mode.key()))
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltipAdder.accept(Component.translatable("item.infwhat.infinite_source_config_replicator.instructions")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
