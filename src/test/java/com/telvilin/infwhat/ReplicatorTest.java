/*
 * Exercises the settings replicator item against generator block entities. A sneak-use on a
 * generator copies its settings into the held stack, a plain use pastes them, and uses in the air
 * cycle the paste mode or clear the copy. A fresh replicator goes into the main hand before each
 * test. configuredSource builds a generator whose settings all differ from the defaults and copies
 * it, so pasted values can be told apart from untouched ones. Results are read from the returned
 * InteractionResult, the player's overlay messages and the target's getters, and tooltip renders
 * the item's hover text to plain strings.
 */
package com.telvilin.infwhat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvilin.infwhat.block.ModBlocks;
import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfFluidGeneratorBlockEntity;
import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;
import com.telvilin.infwhat.config.InfinityWhatConfig;
import com.telvilin.infwhat.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 20 to 22: the replicator copies, pastes, cycles its mode, clears and describes itself. */
class ReplicatorTest extends GameTestSupport {
    /**
     * Paste target one block east of the copied source.
     */
    private static final BlockPos TARGET = GENERATOR.relative(Direction.EAST);

    /**
     * The held stack; useInAir and tooltip both work on this same object.
     */
    private ItemStack replicator;

    @BeforeEach
    void holdReplicator() {
        // A new stack for each test, so no copy or paste mode carries over between tests.
        replicator = new ItemStack(ModItems.INFINITE_SOURCE_CONFIG_REPLICATOR.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, replicator);
    }

    private InfItemGeneratorBlockEntity itemGenerator(BlockPos pos) {
        place(pos, ModBlocks.INF_ITEM_GENERATOR.get());
        return (InfItemGeneratorBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Shift is reset after the use, so later plain use calls paste instead of copying.
     */
    private InteractionResult sneakUse(BlockPos pos) {
        player.setShiftKeyDown(true);
        InteractionResult result = use(pos);
        player.setShiftKeyDown(false);
        return result;
    }

    private InteractionResult useInAir(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        // useItem with no block targeted takes the in-air path, unlike use on a block position.
        InteractionResult result = player.gameMode.useItem(player, level, replicator, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        return result;
    }

    /** A source configured away from every default. */
    private InfItemGeneratorBlockEntity configuredSource() {
        InfItemGeneratorBlockEntity source = itemGenerator(GENERATOR);
        // The mask 0b110011 enables four of six sides, and the rate array is indexed by direction
        // data value, so EAST (value 5) gets 6; redstone pulses 3 ticks on and 4 off, and batch is
        // 5.
        source.applyFullConfiguration(true, 0b110011, new int[] {1, 2, 3, 4, 5, 6}, true);
        source.applyRedstoneConfiguration(RedstoneMode.PULSE, 3, 4);
        source.setBatchSize(5);
        // Copying must consume the click rather than open the generator's menu.
        assertEquals(InteractionResult.CONSUME, sneakUse(GENERATOR));
        assertEquals("message.infwhat.replicator.copied", lastOverlay());
        return source;
    }

    @Test
    void sneakUseCopiesAndUsePastesAllButRedstone() {
        InfItemGeneratorBlockEntity source = configuredSource();
        InfItemGeneratorBlockEntity target = itemGenerator(TARGET);
        // In the default All mode the paste applies mask, rates, enable flags and batch, but the
        // target keeps redstone ALWAYS; its message is at index 1, after the copy message at 0.
        assertEquals(InteractionResult.CONSUME, use(TARGET));
        assertEquals("Pasted: All", player.overlayMessages().get(1).getString());
        // Pasting opened no menu.
        assertSame(player.inventoryMenu, player.containerMenu);
        assertEquals(source.getOutputSideMask(), target.getOutputSideMask());
        assertEquals(6, target.getSideRate(Direction.EAST));
        assertTrue(target.isOutputEnabled() && target.isInfiniteModeEnabled());
        assertEquals(5, target.getBatchSize());
        assertSame(RedstoneMode.ALWAYS, target.getRedstoneMode());
    }

    @Test
    void eachPasteModeAppliesOnlyItsPart() {
        configuredSource();
        // One in-air use moves the mode from All to Output, which sets the mask but leaves EAST at
        // the default 8.
        useInAir(false);
        InfItemGeneratorBlockEntity output = itemGenerator(TARGET);
        use(TARGET);
        assertEquals(0b110011, output.getOutputSideMask());
        assertEquals(8, output.getSideRate(Direction.EAST));
        // The sides it enables count toward the total cap: four sides of 8 pass a cap of 20.
        output.applyOutputState(true, 0b001100);
        InfinityWhatConfig.MAX_ITEM_TOTAL_RATE.set(20L);
        use(TARGET);
        assertEquals("message.infwhat.replicator.rejected", lastOverlay());
        assertEquals(0b001100, output.getOutputSideMask());
        InfinityWhatConfig.MAX_ITEM_TOTAL_RATE.set(384L);

        // The next mode pastes rates only, so EAST becomes 6 while every side stays enabled.
        useInAir(false);
        InfItemGeneratorBlockEntity rate = itemGenerator(TARGET.relative(Direction.EAST));
        use(TARGET.relative(Direction.EAST));
        assertEquals(6, rate.getSideRate(Direction.EAST));
        assertEquals(0b111111, rate.getOutputSideMask());

        // The redstone mode pastes PULSE and its timings but leaves batch at 1.
        useInAir(false);
        InfItemGeneratorBlockEntity redstone = itemGenerator(TARGET.relative(Direction.UP));
        use(TARGET.relative(Direction.UP));
        assertSame(RedstoneMode.PULSE, redstone.getRedstoneMode());
        assertEquals(4, redstone.getPulseOffTicks());
        assertEquals(1, redstone.getBatchSize());

        // The batch mode pastes 5 and leaves redstone at ALWAYS, and the last overlay message
        // names the mode.
        useInAir(false);
        InfItemGeneratorBlockEntity batch = itemGenerator(TARGET.relative(Direction.DOWN));
        use(TARGET.relative(Direction.DOWN));
        assertEquals(5, batch.getBatchSize());
        assertSame(RedstoneMode.ALWAYS, batch.getRedstoneMode());
        assertEquals("Pasted: Batch", player.overlayMessages().get(player.overlayMessages().size() - 1).getString());
    }

    @Test
    void pastingReportsEmptyTypeMismatchAndRejection() {
        // Pasting with nothing copied reports empty.
        itemGenerator(TARGET);
        use(TARGET);
        assertEquals("message.infwhat.replicator.empty", lastOverlay());
        configuredSource();
        // Settings copied from an item generator are refused on a fluid generator.
        place(TARGET.relative(Direction.EAST), ModBlocks.INF_FLUID_GENERATOR.get());
        use(TARGET.relative(Direction.EAST));
        assertEquals("message.infwhat.replicator.type_mismatch", lastOverlay());
        // A per-side cap of 5 makes the copied EAST rate of 6 too high, so the paste onto TARGET
        // is refused.
        InfinityWhatConfig.MAX_ITEM_RATE_PER_SIDE.set(5L);
        use(TARGET);
        assertEquals("message.infwhat.replicator.rejected", lastOverlay());
        // A fluid generator's settings paste onto a fluid generator.
        InfFluidGeneratorBlockEntity fluid = (InfFluidGeneratorBlockEntity) level.getBlockEntity(TARGET.relative(Direction.EAST));
        // The fluid generator's 250 mB on UP is copied and pasted onto a second fluid generator,
        // which must read 250 back.
        fluid.setSideRateMb(Direction.UP, 250);
        sneakUse(TARGET.relative(Direction.EAST));
        place(TARGET.relative(Direction.UP), ModBlocks.INF_FLUID_GENERATOR.get());
        use(TARGET.relative(Direction.UP));
        assertEquals(250, ((InfFluidGeneratorBlockEntity) level.getBlockEntity(TARGET.relative(Direction.UP)))
                .getSideRateMb(Direction.UP));
    }

    @Test
    void useInTheAirCyclesTheModeAndSneakUseClears() {
        // Each in-air use advances one mode, and five uses return to All, so the cycle has five
        // modes.
        assertEquals(InteractionResult.CONSUME, useInAir(false));
        assertEquals("Paste mode: Output", player.overlayMessages().get(0).getString());
        for (int i = 0; i < 4; i++) {
            useInAir(false);
        }
        assertEquals("Paste mode: All", player.overlayMessages().get(4).getString());
        // Looking at a block, the click is left to the block; a block beyond 5 blocks is the air.
        player.setPickTarget(new BlockHitResult(GENERATOR));
        assertEquals(InteractionResult.PASS, useInAir(false));
        assertEquals(5, player.overlayMessages().size());
        // A block at z 8 counts as air, so the click cycles the mode again.
        player.setPickTarget(new BlockHitResult(new BlockPos(0, 0, 8)));
        assertEquals(InteractionResult.CONSUME, useInAir(false));
        // A miss restores the plain in-air case for the rest of the test.
        player.setPickTarget(new HitResult(HitResult.Type.MISS));

        // Sneak-use in air reports empty when nothing is saved; after a copy it clears, and the
        // next paste then finds nothing.
        useInAir(true);
        assertEquals("message.infwhat.replicator.empty", lastOverlay());
        configuredSource();
        useInAir(true);
        assertEquals("message.infwhat.replicator.cleared", lastOverlay());
        itemGenerator(TARGET);
        use(TARGET);
        assertEquals("message.infwhat.replicator.empty", lastOverlay());
    }

    @Test
    void tooltipShowsTheSavedTypeTheModeAndWhatItPastes() {
        // Before any copy the tooltip has four lines; after copying an item generator and
        // switching to Output, the first three lines name the saved type, the mode and what it
        // pastes.
        assertEquals(List.of("No settings saved", "Mode: All", "Pastes: Output, sides, rates, batch; infinite mode on item generators",
                "Sneak-use copies, use pastes; in air: use changes mode, sneak-use clears"), tooltip());
        configuredSource();
        useInAir(false);
        assertEquals(List.of("Saved: Item generator", "Mode: Output", "Pastes: Output and sides"), tooltip().subList(0, 3));
    }

    private List<String> tooltip() {
        List<Component> lines = new ArrayList<>();
        // Lines arrive through the consumer and are reduced to their plain strings for comparison.
        replicator.getItem().appendHoverText(replicator, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add,
                TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }
}
