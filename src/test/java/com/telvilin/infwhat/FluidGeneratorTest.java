/*
 * Drives the fluid generator end to end in a started game. Each test places the block and
 * right-clicks it to open the menu and screen. It then acts through clicks at panel points, menu
 * button ids, the block's fluid capability and game ticks, and checks the server block entity, the
 * carried stack, overlay status keys and the comparator signal. The button ids follow one scheme:
 * 0 toggles output, 1 plus a direction's 3D data value toggles that side, and 8 plus a
 * RedstoneMode ordinal selects that mode. Config values a test changes are set back to their
 * defaults after it by the base class.
 */
package com.telvilin.infwhat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvilin.infwhat.block.ModBlocks;
import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfFluidGeneratorBlockEntity;
import com.telvilin.infwhat.client.screen.InfFluidGeneratorScreen;
import com.telvilin.infwhat.config.InfinityWhatConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

/** Jobs 10 to 14: the fluid generator, played through its block, menu and screen. */
class FluidGeneratorTest extends GameTestSupport {
    /**
     * Panel point of the tank gauge; clicking there with a bucket carried pours into the tank or
     * fills the bucket from it.
     */
    private static final int TANK_X = 30;
    private static final int TANK_Y = 40;

    private InfFluidGeneratorBlockEntity generatorAt(BlockPos pos) {
        return (InfFluidGeneratorBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Places a fresh generator at GENERATOR and right-clicks it so the menu and screen are open,
     * then returns the server-side block entity that the assertions read.
     */
    private InfFluidGeneratorBlockEntity open() {
        place(GENERATOR, ModBlocks.INF_FLUID_GENERATOR.get());
        use(GENERATOR);
        return generatorAt(GENERATOR);
    }

    /** Picks up the item from inventory slot 9 (the menu's slot 0), as a click on it does. */
    private void carry(Item item) {
        player.getInventory().setItem(9, new ItemStack(item));
        clickSlot(0, ContainerInput.PICKUP);
    }

    private Item carried() {
        return player.containerMenu.getCarried().getItem();
    }

    /** Inserts through the fluid capability and returns what went in. */
    private int fill(BlockPos pos, Fluid fluid, int amount) {
        ResourceHandler<FluidResource> handler = level.getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
        // A root transaction closed without commit rolls back, so the commit has to come before
        // the return for the fluid to stay.
        try (Transaction transaction = Transaction.openRoot()) {
            // The resource is built from a one-millibucket stack, so it only names the fluid; the
            // amount argument carries the quantity.
            int inserted = handler.insert(FluidResource.of(new FluidStack(fluid, 1)), amount, transaction);
            transaction.commit();
            return inserted;
        }
    }

    @Test
    void bucketsOnTheTankPourInAnInfiniteSourceAndFillFromIt() {
        InfFluidGeneratorBlockEntity generator = open();
        assertInstanceOf(InfFluidGeneratorScreen.class, client.gui.screen());
        carry(Items.WATER_BUCKET);
        // Pouring a water bucket into an empty tank with infinity allowed is expected to make it
        // an infinite water source and to leave an empty bucket carried.
        click(TANK_X, TANK_Y);
        assertTrue(generator.isInfinite());
        assertSame(Fluids.WATER, generator.getStoredFluid().getFluid());
        assertSame(Items.BUCKET, carried());
        // Filling the empty bucket from the infinite tank gives back a water bucket and leaves the
        // tank infinite.
        click(TANK_X, TANK_Y);
        assertSame(Items.WATER_BUCKET, carried());
        assertTrue(generator.isInfinite());
        // The clear button empties the tank.
        click(15, 72);
        assertTrue(generator.getStoredFluid().isEmpty());
        assertFalse(generator.isInfinite());
    }

    @Test
    void withoutInfinityBucketsFillUpToTheFiniteCapacityAndTakeBack() {
        // With infinity off and a capacity of 1500 mB, one 1000 mB bucket fits. A second would
        // make 2000 mB, so it is refused whole.
        InfinityWhatConfig.INFINITE_ENABLED.set(false);
        InfinityWhatConfig.FINITE_CAPACITY.set(1500);
        InfFluidGeneratorBlockEntity generator = open();
        // Inventory slot 10 is the menu's slot 1, and it holds the second full bucket used below.
        player.getInventory().setItem(10, new ItemStack(Items.WATER_BUCKET));
        carry(Items.WATER_BUCKET);
        click(TANK_X, TANK_Y);
        // A finite pour adds exactly one bucket, 1000 mB, and does not turn the tank infinite.
        assertEquals(1000, generator.getStoredFluid().getAmount());
        assertFalse(generator.isInfinite());
        // Put the empty bucket back and pour the second: only 500 mB fit, so nothing is poured.
        clickSlot(0, ContainerInput.PICKUP);
        clickSlot(1, ContainerInput.PICKUP);
        click(TANK_X, TANK_Y);
        assertEquals(1000, generator.getStoredFluid().getAmount());
        assertSame(Items.WATER_BUCKET, carried());
        // An empty bucket takes a bucketful back.
        clickSlot(1, ContainerInput.PICKUP);
        clickSlot(0, ContainerInput.PICKUP);
        click(TANK_X, TANK_Y);
        // Drawing 1000 mB out of a tank holding 1000 mB leaves it empty.
        assertTrue(generator.getStoredFluid().isEmpty());
        assertSame(Items.WATER_BUCKET, carried());
    }

    @Test
    void aBucketFilledWithAFullInventoryIsDroppedAtThePlayer() {
        // With infinity off the tank holds a plain 1000 mB, which one bucket draws out entirely.
        InfinityWhatConfig.INFINITE_ENABLED.set(false);
        InfFluidGeneratorBlockEntity generator = open();
        carry(Items.WATER_BUCKET);
        click(TANK_X, TANK_Y);
        // Two empty buckets carried, and no room left in the inventory.
        player.containerMenu.getCarried().grow(1);
        // Every inventory slot gets a full diamond stack, leaving the filled bucket nowhere to go.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.DIAMOND, 64));
        }
        click(TANK_X, TANK_Y);
        assertTrue(generator.getStoredFluid().isEmpty());
        // One of the two empty buckets was used, leaving one carried. The single water bucket is
        // expected to be the only item dropped at the player.
        assertEquals(1, player.containerMenu.getCarried().getCount());
        assertEquals(List.of(Items.WATER_BUCKET), level.droppedItems().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void menuButtonsToggleOutputSidesAndRedstoneMode() {
        // Sides start enabled here, since each side button is expected to turn its side off.
        InfFluidGeneratorBlockEntity generator = open();
        button(0);
        assertTrue(generator.isOutputEnabled());
        for (Direction side : Direction.values()) {
            button(1 + side.get3DDataValue());
            assertFalse(generator.isOutputSideEnabled(side));
        }
        for (RedstoneMode mode : RedstoneMode.values()) {
            button(8 + mode.ordinal());
            assertSame(mode, generator.getRedstoneMode());
        }
        // With the total cap lowered to 999 mB, turning DOWN (id 1) back on is refused.
        InfinityWhatConfig.MAX_FLUID_TOTAL_RATE_MB.set(999L);
        button(1);
        assertFalse(generator.isOutputSideEnabled(Direction.DOWN));
        // The comparator gives the enabled rate in whole buckets.
        InfinityWhatConfig.MAX_FLUID_TOTAL_RATE_MB.set(384_000L);
        // Buttons 1 and 2 turn DOWN and UP back on. Button 8 selects the first redstone mode
        // again, because the loop left the last one selected. The test expects a signal of 2 from
        // those two sides.
        button(1);
        button(2);
        button(8);
        assertEquals(2, level.getBlockState(GENERATOR).getAnalogOutputSignal(level, GENERATOR));
    }

    @Test
    void aChangedNeighbourWakesABackedOffGenerator() {
        InfinityWhatConfig.INFINITE_ENABLED.set(false);
        // The target to the east is filled to 8000 mB, the default finite capacity restored after
        // each test, so it starts full.
        BlockPos target = GENERATOR.relative(Direction.EAST);
        place(target, ModBlocks.INF_FLUID_GENERATOR.get());
        fill(target, Fluids.WATER, 8000);
        open();
        fill(GENERATOR, Fluids.WATER, 1000);
        button(0);
        // The first tick finds the target full, and the generator backs off.
        game.tick(1);
        generatorAt(target).clearFluid();
        // Even with the target emptied, a tick during the back-off moves nothing.
        game.tick(1);
        assertTrue(generatorAt(target).getStoredFluid().isEmpty());
        // Placing stone on the west side causes a neighbour update that wakes the generator, so
        // the next tick pushes 1000 mB east.
        place(GENERATOR.relative(Direction.WEST), Blocks.STONE);
        game.tick(1);
        assertEquals(1000, generatorAt(target).getStoredFluid().getAmount());
    }

    @Test
    void finiteTankDrainsByWhatTheNeighbourTookAndAnInfiniteOneNever() {
        InfinityWhatConfig.INFINITE_ENABLED.set(false);
        BlockPos target = GENERATOR.relative(Direction.EAST);
        place(target, ModBlocks.INF_FLUID_GENERATOR.get());
        InfFluidGeneratorBlockEntity source = open();
        // 2500 mB at 1000 mB a tick gives 1000 to the target after the first tick. The next two
        // ticks move 1000 and then the last 500, leaving the target at 2500 and the source empty.
        fill(GENERATOR, Fluids.WATER, 2500);
        button(0);
        game.tick(1);
        assertEquals(1000, generatorAt(target).getStoredFluid().getAmount());
        assertEquals(1500, source.getStoredFluid().getAmount());
        game.tick(2);
        assertEquals(2500, generatorAt(target).getStoredFluid().getAmount());
        assertTrue(source.getStoredFluid().isEmpty());

        InfinityWhatConfig.INFINITE_ENABLED.set(true);
        // With infinity allowed again, a single millibucket of water goes in, and the test expects
        // an infinite water source after three ticks.
        fill(GENERATOR, Fluids.WATER, 1);
        game.tick(3);
        assertTrue(source.isInfinite());
        assertSame(Fluids.WATER, source.getStoredFluid().getFluid());
        // With infinity off in the config the source lies dormant and is not drained.
        InfinityWhatConfig.INFINITE_ENABLED.set(false);
        game.tick(1);
        InfinityWhatConfig.INFINITE_ENABLED.set(true);
        assertTrue(source.isInfinite());
    }

    @Test
    void theFirstFaceRotatesSoAFiniteTankFeedsEachNeighbourInTurn() {
        InfinityWhatConfig.INFINITE_ENABLED.set(false);
        BlockPos below = GENERATOR.relative(Direction.DOWN);
        BlockPos above = GENERATOR.relative(Direction.UP);
        place(below, ModBlocks.INF_FLUID_GENERATOR.get());
        place(above, ModBlocks.INF_FLUID_GENERATOR.get());
        open();
        fill(GENERATOR, Fluids.WATER, 1000);
        button(0);
        // The first push goes DOWN, the face with data value 0. After a refill the next tick
        // starts at UP, so each neighbour ends with 1000 mB instead of the lower one receiving
        // both.
        game.tick(1);
        assertEquals(1000, generatorAt(below).getStoredFluid().getAmount());
        fill(GENERATOR, Fluids.WATER, 1000);
        game.tick(1);
        assertEquals(1000, generatorAt(above).getStoredFluid().getAmount());
        assertEquals(1000, generatorAt(below).getStoredFluid().getAmount());
    }

    @Test
    void pushStatusesReachTheViewerFullBeforeRejected() {
        // Infinity is off, so the source is finite and its amount can be checked after the failed
        // pushes.
        InfinityWhatConfig.INFINITE_ENABLED.set(false);
        BlockPos lavaTank = GENERATOR.relative(Direction.WEST);
        place(lavaTank, ModBlocks.INF_FLUID_GENERATOR.get());
        // A lava-filled tank to the west cannot take water, so the first tick reports
        // target_rejected.
        fill(lavaTank, Fluids.LAVA, 1000);
        open();
        fill(GENERATOR, Fluids.WATER, 1000);
        button(0);
        game.tick(1);
        assertEquals("message.infwhat.status.target_rejected", lastOverlay());
        BlockPos fullTank = GENERATOR.relative(Direction.EAST);
        place(fullTank, ModBlocks.INF_FLUID_GENERATOR.get());
        // A full water tank to the east accepts nothing, and its full status is expected to take
        // precedence over the rejection.
        fill(fullTank, Fluids.WATER, 8000);
        game.tick(120);
        assertEquals("message.infwhat.status.target_full", lastOverlay());
        // Neither neighbour took anything, so the finite source still holds all 1000 mB.
        assertEquals(1000, generatorAt(GENERATOR).getStoredFluid().getAmount());
        // A zero rate on every side leaves no side to push from, which is reported as no_sides.
        generatorAt(GENERATOR).setUniformSideRateMb(0);
        game.tick(120);
        assertEquals("message.infwhat.status.no_sides", lastOverlay());
    }

    @Test
    void automationGetsAllowedFluidsOneAtATimeUpToTheCapacity() {
        InfinityWhatConfig.INFINITE_ENABLED.set(false);
        // With lava denied by the config, a lava insert returns 0. Water fills only up to the 8000
        // mB default capacity of the 10000 mB offered.
        InfinityWhatConfig.DENIED_FLUIDS.set(List.of("minecraft:lava"));
        place(GENERATOR, ModBlocks.INF_FLUID_GENERATOR.get());
        assertEquals(0, fill(GENERATOR, Fluids.LAVA, 1000));
        assertEquals(8000, fill(GENERATOR, Fluids.WATER, 10_000));
        InfinityWhatConfig.DENIED_FLUIDS.set(List.of());
        generatorAt(GENERATOR).clearFluid();
        // Once 10 mB of water is held, lava is refused even though it is no longer denied, because
        // the tank holds one fluid at a time.
        fill(GENERATOR, Fluids.WATER, 10);
        assertEquals(0, fill(GENERATOR, Fluids.LAVA, 1000));
        assertEquals(10, generatorAt(GENERATOR).getStoredFluid().getAmount());
    }

    @Test
    void savedSettingsLoadBackAndLegacyRatesUpgrade() {
        InfFluidGeneratorBlockEntity generator = open();
        // A lava bucket makes an infinite lava source. Output is turned on and NORTH (data value
        // 2, id 3) is turned off, then an east rate, LOW redstone with two tick counts and a batch
        // size are set.
        carry(Items.LAVA_BUCKET);
        click(TANK_X, TANK_Y);
        button(0);
        button(1 + Direction.NORTH.get3DDataValue());
        generator.setSideRateMb(Direction.EAST, 2500);
        generator.applyRedstoneConfiguration(RedstoneMode.LOW, 4, 6);
        generator.setBatchSize(8);
        CompoundTag saved = generator.saveWithoutMetadata(level.registryAccess());
        InfFluidGeneratorBlockEntity copy = generatorAt(GENERATOR);
        // The client's copy must save the same tag as the server's entity, which shows the
        // settings reached the client.
        assertEquals(saved, ((InfFluidGeneratorBlockEntity) client.level.getBlockEntity(GENERATOR))
                .saveWithoutMetadata(client.level.registryAccess()));
        BlockPos other = GENERATOR.relative(Direction.WEST);
        place(other, ModBlocks.INF_FLUID_GENERATOR.get());
        // Loading the tag into a second generator and saving it again must reproduce the tag
        // exactly.
        generatorAt(other).loadWithComponents(saved, level.registryAccess());
        assertEquals(saved, generatorAt(other).saveWithoutMetadata(level.registryAccess()));
        assertTrue(generatorAt(other).isInfinite());
        assertSame(Fluids.LAVA, generatorAt(other).getStoredFluid().getFluid());
        assertEquals(copy.getSideRateMb(Direction.EAST), generatorAt(other).getSideRateMb(Direction.EAST));

        CompoundTag legacy = new CompoundTag();
        // When OutputRateMb is present, its value becomes the uniform side rate and
        // OutputRateIndex does not override it; the legacy tag has no fluid, so the tank loads
        // empty.
        legacy.putLong("OutputRateMb", 2500L);
        legacy.putInt("OutputRateIndex", 2);
        generatorAt(other).loadWithComponents(legacy, level.registryAccess());
        assertEquals(2500, generatorAt(other).getUniformSideRateMb());
        assertTrue(generatorAt(other).getStoredFluid().isEmpty());
        // Without OutputRateMb, index 2 is expected to give 100 mB.
        legacy.remove("OutputRateMb");
        generatorAt(other).loadWithComponents(legacy, level.registryAccess());
        assertEquals(100, generatorAt(other).getUniformSideRateMb());
        // Index 12 with a per-side cap of 5000 mB is expected to give 5000, the cap.
        legacy.putInt("OutputRateIndex", 12);
        InfinityWhatConfig.MAX_FLUID_RATE_PER_SIDE_MB.set(5000L);
        generatorAt(other).loadWithComponents(legacy, level.registryAccess());
        assertEquals(5000, generatorAt(other).getUniformSideRateMb());
        // With neither legacy key present, the uniform rate is expected to be 1000 mB.
        legacy.remove("OutputRateIndex");
        generatorAt(other).loadWithComponents(legacy, level.registryAccess());
        assertEquals(1000, generatorAt(other).getUniformSideRateMb());
    }
}
