/*
 * Plays the item generator through a started game. Tests place the block, right-click it, move
 * diamonds into its one-unit slot with slot clicks, press menu buttons by id and tick the game.
 * They then check the server block entity, a neighbouring chest's item count, overlay status keys
 * and the comparator signal. Pushes are expected only when infinite mode and output are both on
 * and the config allows infinity, further gated by redstone mode, batch size and a back-off. Other
 * tests reach the block through its item capability inside transactions and through saving and
 * loading its tag, including legacy keys.
 */
package com.telvilin.infwhat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvilin.infwhat.block.ModBlocks;
import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;
import com.telvilin.infwhat.client.screen.InfItemGeneratorScreen;
import com.telvilin.infwhat.config.InfinityWhatConfig;
import com.telvilin.infwhat.menu.InfItemGeneratorMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

/** Jobs 3 to 9: the item generator, played through its block, menu and screen. */
class ItemGeneratorTest extends GameTestSupport {
    /**
     * The chest the push tests fill sits east of the generator, on the side its output reaches.
     */
    private static final BlockPos CHEST = GENERATOR.relative(Direction.EAST);
    /**
     * Menu index the tests click for the generator's own storage slot.
     */
    private static final int GENERATOR_SLOT = 36;

    private InfItemGeneratorBlockEntity generator() {
        return (InfItemGeneratorBlockEntity) level.getBlockEntity(GENERATOR);
    }

    /** Places the generator, opens it and puts one diamond into its slot from the inventory. */
    private InfItemGeneratorBlockEntity openWithDiamond() {
        place(GENERATOR, ModBlocks.INF_ITEM_GENERATOR.get());
        use(GENERATOR);
        // Five diamonds are picked up, and one click on the generator slot puts in a single unit,
        // leaving four carried.
        player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 5));
        clickSlot(0, ContainerInput.PICKUP);
        clickSlot(GENERATOR_SLOT, ContainerInput.PICKUP);
        return generator();
    }

    private SimpleContainer chestAt(BlockPos pos) {
        place(pos, Blocks.CHEST);
        return ((ChestBlockEntity) level.getBlockEntity(pos)).getContainer();
    }

    /**
     * Sums stack counts over every slot, regardless of item.
     */
    private int count(Container container) {
        int total = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            total += container.getItem(i).getCount();
        }
        return total;
    }

    @Test
    void rightClickOpensTheMenuOnTheServerAndTheScreenOnTheClient() {
        place(GENERATOR, ModBlocks.INF_ITEM_GENERATOR.get());
        assertEquals(InteractionResult.SUCCESS, use(GENERATOR));
        InfItemGeneratorMenu menu = assertInstanceOf(InfItemGeneratorMenu.class, player.containerMenu);
        // The server menu is bound to the very block entity at GENERATOR.
        assertSame(generator(), menu.getBlockEntity());
        InfItemGeneratorScreen screen = assertInstanceOf(InfItemGeneratorScreen.class, client.gui.screen());
        // The client screen shares the server menu's container id, and its menu resolves the
        // client level's block entity at the same position.
        assertEquals(menu.containerId, screen.getContainerId());
        assertSame(client.level.getBlockEntity(GENERATOR), screen.getMenu().getBlockEntity());
        assertEquals("container.infwhat.inf_item_generator", key(screen.getTitle()));
    }

    @Test
    void generatorSlotTakesOneUnitAndAnInfiniteOneHandsOutWithoutLosingIt() {
        InfItemGeneratorBlockEntity generator = openWithDiamond();
        assertEquals(1, generator.getStoredItem().getCount());
        assertEquals(4, player.containerMenu.getCarried().getCount());
        // A second unit is refused.
        clickSlot(GENERATOR_SLOT, ContainerInput.PICKUP);
        assertEquals(1, generator.getStoredItem().getCount());
        assertEquals(4, player.containerMenu.getCarried().getCount());
        // Put the rest back, then take the unit out.
        clickSlot(0, ContainerInput.PICKUP);
        clickSlot(GENERATOR_SLOT, ContainerInput.PICKUP);
        assertTrue(generator.getStoredItem().isEmpty());
        assertEquals(1, player.containerMenu.getCarried().getCount());
        // Infinite: taking hands out the item and keeps it; a shift-click hands out a stack.
        clickSlot(GENERATOR_SLOT, ContainerInput.PICKUP);
        button(0);
        clickSlot(GENERATOR_SLOT, ContainerInput.PICKUP);
        // Taking from an infinite slot hands one diamond to an empty hand while the slot keeps its
        // item.
        assertEquals(1, player.containerMenu.getCarried().getCount());
        // A shift-click moves a full stack of 64 into the inventory. Added to the 4 diamonds left
        // in slot 9, the inventory counts 68, and the carried diamond is not part of that count.
        clickSlot(GENERATOR_SLOT, ContainerInput.QUICK_MOVE);
        assertEquals(4 + 64, count(player.getInventory()));
        assertSame(Items.DIAMOND, generator.getStoredItem().getItem());
        // The client's menu shows what the server's holds.
        assertEquals(1, client.player.containerMenu.getCarried().getCount());
    }

    @Test
    void generatorSlotRefusesAnItemTheConfigDenies() {
        // With diamond denied, the generator slot refuses the unit, so all 5 diamonds stay
        // carried.
        InfinityWhatConfig.DENIED_ITEMS.set(List.of("minecraft:diamond"));
        assertTrue(openWithDiamond().getStoredItem().isEmpty());
        assertEquals(5, player.containerMenu.getCarried().getCount());
    }

    @Test
    void menuButtonsToggleInfiniteOutputSidesAndRedstoneMode() {
        place(GENERATOR, ModBlocks.INF_ITEM_GENERATOR.get());
        use(GENERATOR);
        InfItemGeneratorBlockEntity generator = generator();
        // Item generator ids: 0 toggles infinite mode, 1 toggles output, 2 plus a direction's data
        // value toggles that side, and 8 plus an ordinal selects a redstone mode.
        button(0);
        button(1);
        assertTrue(generator.isInfiniteModeEnabled());
        assertTrue(generator.isOutputEnabled());
        for (Direction side : Direction.values()) {
            button(2 + side.get3DDataValue());
            assertFalse(generator.isOutputSideEnabled(side));
        }
        for (RedstoneMode mode : RedstoneMode.values()) {
            button(8 + mode.ordinal());
            assertSame(mode, generator.getRedstoneMode());
        }
        // A second press of 0 turns infinite mode off, so the button toggles rather than only
        // setting.
        button(0);
        assertFalse(generator.isInfiniteModeEnabled());
    }

    @Test
    void enablingASidePastTheTotalCapIsRefused() {
        place(GENERATOR, ModBlocks.INF_ITEM_GENERATOR.get());
        use(GENERATOR);
        // UP (data value 1, id 3) is turned off first, leaving five sides on. The test then
        // expects a total cap of 47 to refuse turning it back on and 48 to allow it.
        button(2 + Direction.UP.get3DDataValue());
        InfinityWhatConfig.MAX_ITEM_TOTAL_RATE.set(47L);
        button(2 + Direction.UP.get3DDataValue());
        assertFalse(generator().isOutputSideEnabled(Direction.UP));
        InfinityWhatConfig.MAX_ITEM_TOTAL_RATE.set(48L);
        button(2 + Direction.UP.get3DDataValue());
        assertTrue(generator().isOutputSideEnabled(Direction.UP));
        // A side enabled from a zero rate comes back at its last non-zero rate.
        button(2 + Direction.UP.get3DDataValue());
        // Passing through 5 before 0 records 5 as the last non-zero rate.
        generator().setSideRate(Direction.UP, 5);
        generator().setSideRate(Direction.UP, 0);
        button(2 + Direction.UP.get3DDataValue());
        assertEquals(5, generator().getSideRate(Direction.UP));
    }

    @Test
    void infiniteGeneratorPushesEachSidesRateIntoTheNeighbourInBatches() {
        SimpleContainer chest = chestAt(CHEST);
        openWithDiamond();
        button(0);
        button(1);
        // One tick pushes 8 diamonds east.
        game.tick(1);
        assertEquals(8, count(chest));
        // With a batch size of 3, the next two ticks push nothing and the third delivers three
        // ticks' worth at once: 8 + 3 × 8 = 32.
        generator().setBatchSize(3);
        game.tick(2);
        assertEquals(8, count(chest));
        game.tick(1);
        assertEquals(32, count(chest));
    }

    @Test
    void nothingIsPushedUnlessInfiniteOutputOnAndInfinityAllowed() {
        SimpleContainer chest = chestAt(CHEST);
        openWithDiamond();
        // Output on alone, without infinite mode, pushes nothing. Then infinite mode is turned on
        // while the config forbids infinity, and still nothing moves.
        button(1);
        game.tick(2);
        InfinityWhatConfig.INFINITE_ENABLED.set(false);
        button(0);
        game.tick(2);
        assertEquals(0, count(chest));
    }

    @Test
    void fullTargetWarnsTheViewerInRedAndBacksOffTwentyTicks() {
        // Filling every chest slot makes the first push fail.
        SimpleContainer chest = chestAt(CHEST);
        for (int i = 0; i < chest.getContainerSize(); i++) {
            chest.setItem(i, new ItemStack(Items.STONE, 64));
        }
        openWithDiamond();
        button(0);
        button(1);
        game.tick(1);
        assertEquals("message.infwhat.status.target_full", lastOverlay());
        // The first overlay message is expected to be styled red.
        assertSame(ChatFormatting.RED, player.overlayMessages().get(0).getStyle().getColor());
        assertEquals("message.infwhat.status.target_full", lastClientOverlay());
        // Emptying a slot does not end the 20-tick back-off. After 19 ticks the count is still 27
        // × 64 − 64 = 1664, and the twentieth tick adds 8.
        chest.setItem(0, ItemStack.EMPTY);
        game.tick(19);
        assertEquals(27 * 64 - 64, count(chest));
        game.tick(1);
        assertEquals(27 * 64 - 56, count(chest));
    }

    @Test
    void aChangedNeighbourWakesABackedOffGenerator() {
        SimpleContainer chest = chestAt(CHEST);
        chest.setItem(0, new ItemStack(Items.STONE, 64));
        for (int i = 1; i < chest.getContainerSize(); i++) {
            chest.setItem(i, new ItemStack(Items.STONE, 64));
        }
        openWithDiamond();
        button(0);
        button(1);
        game.tick(1);
        chest.setItem(0, ItemStack.EMPTY);
        // The stone placed west causes a neighbour update that ends the back-off early. The very
        // next tick adds 8 to the 26 full stacks: 26 × 64 + 8 = 1672.
        place(GENERATOR.relative(Direction.WEST), Blocks.STONE);
        game.tick(1);
        assertEquals(26 * 64 + 8, count(chest));
    }

    @Test
    void pushStatusPrefersMovedThenFullThenRejected() {
        // A neighbouring generator that holds an item takes nothing: rejected.
        place(GENERATOR.relative(Direction.WEST), ModBlocks.INF_ITEM_GENERATOR.get());
        ((InfItemGeneratorBlockEntity) level.getBlockEntity(GENERATOR.relative(Direction.WEST)))
                .getMenuModifier().set(0, ItemResource.of(new ItemStack(Items.STONE)), 1);
        openWithDiamond();
        button(0);
        button(1);
        game.tick(1);
        assertEquals("message.infwhat.status.target_rejected", lastOverlay());
        // A full chest beside it outranks the refusal.
        SimpleContainer chest = chestAt(CHEST);
        for (int i = 0; i < chest.getContainerSize(); i++) {
            chest.setItem(i, new ItemStack(Items.STONE, 64));
        }
        // Clearing earlier messages makes lastOverlay show only what the next 120 ticks report.
        player.overlayMessages().clear();
        game.tick(120);
        assertEquals("message.infwhat.status.target_full", lastOverlay());
        // A chest that takes the items outranks both, and nothing is reported.
        chestAt(GENERATOR.relative(Direction.NORTH));
        player.overlayMessages().clear();
        game.tick(120);
        assertNull(lastOverlay());
    }

    @Test
    void zeroRatesOnEverySideReportNoSides() {
        openWithDiamond();
        button(0);
        button(1);
        // A zero rate on every side leaves nothing to push from.
        generator().setUniformSideRate(0);
        game.tick(1);
        assertEquals("message.infwhat.status.no_sides", lastOverlay());
    }

    @Test
    void redstoneModesGateTheOutputAndTheComparatorFollows() {
        SimpleContainer chest = chestAt(CHEST);
        InfItemGeneratorBlockEntity generator = openWithDiamond();
        button(0);
        button(1);
        // Before any redstone mode is chosen, the test expects a full signal of 15 with infinite
        // output on.
        assertEquals(15, level.getBlockState(GENERATOR).getAnalogOutputSignal(level, GENERATOR));
        // HIGH with no signal blocks the output and drops the comparator to 0.
        button(8 + RedstoneMode.HIGH.ordinal());
        game.tick(1);
        assertEquals(0, count(chest));
        assertEquals(0, level.getBlockState(GENERATOR).getAnalogOutputSignal(level, GENERATOR));
        // With the neighbour signal on, HIGH lets one tick push 8.
        level.setNeighborSignal(GENERATOR, true);
        game.tick(1);
        assertEquals(8, count(chest));
        // LOW with the signal still on blocks the push, so the count stays at 8.
        button(8 + RedstoneMode.LOW.ordinal());
        game.tick(1);
        assertEquals(8, count(chest));
        // A pulse of 2 on and 3 off, its phase staggered by the position.
        generator.setPulseTicks(2, 3);
        button(8 + RedstoneMode.PULSE.ordinal());
        for (int i = 0; i < 10; i++) {
            // The period is 2 + 3 = 5 ticks, and output is allowed while (game time + packed
            // position) mod 5 is under 2. Ten ticks span two periods, so 4 ticks push 8 each,
            // giving 8 + 4 × 8 = 40.
            long phase = Math.floorMod(level.getGameTime() + GENERATOR.asLong(), 5L);
            assertEquals(phase < 2, generator.isRedstoneAllowed());
            game.tick(1);
        }
        assertEquals(8 + 4 * 8, count(chest));
    }

    @Test
    void otherBlocksFillAnEmptyGeneratorAndDrawFromAnInfiniteOne() {
        place(GENERATOR, ModBlocks.INF_ITEM_GENERATOR.get());
        ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, GENERATOR, Direction.UP);
        ItemResource diamond = ItemResource.of(new ItemStack(Items.DIAMOND));
        try (Transaction transaction = Transaction.openRoot()) {
            // An empty generator accepts one unit of the five offered.
            assertEquals(1, handler.insert(diamond, 5, transaction));
            transaction.commit();
        }
        generator().setInfiniteModeEnabled(true);
        try (Transaction transaction = Transaction.openRoot()) {
            // Infinite mode lets all 100 be extracted while the stored diamond stays.
            assertEquals(100, handler.extract(0, diamond, 100, transaction));
            transaction.commit();
        }
        assertSame(Items.DIAMOND, generator().getStoredItem().getItem());
        // An uncommitted insert leaves an emptied generator empty.
        generator().setInfiniteModeEnabled(false);
        // Back in finite mode, extracting the single unit empties the generator.
        try (Transaction transaction = Transaction.openRoot()) {
            handler.extract(0, diamond, 1, transaction);
            transaction.commit();
        }
        try (Transaction transaction = Transaction.openRoot()) {
            // The transaction closes without a commit, so this insert is rolled back.
            handler.insert(diamond, 1, transaction);
        }
        assertTrue(generator().getStoredItem().isEmpty());
    }

    @Test
    void savedSettingsLoadBackAndReachTheClientCopy() {
        InfItemGeneratorBlockEntity generator = openWithDiamond();
        button(0);
        button(1);
        // Button 2 turns DOWN off, which is checked after loading.
        button(2);
        button(8 + RedstoneMode.PULSE.ordinal());
        generator.setSideRate(Direction.EAST, 12);
        generator.setPulseTicks(7, 9);
        generator.setBatchSize(4);
        CompoundTag saved = generator.saveWithoutMetadata(level.registryAccess());
        InfItemGeneratorBlockEntity copy = (InfItemGeneratorBlockEntity) client.level.getBlockEntity(GENERATOR);
        // Equal tags show that everything in the saved tag reached the client's block entity.
        assertEquals(saved, copy.saveWithoutMetadata(client.level.registryAccess()));

        BlockPos other = GENERATOR.relative(Direction.WEST);
        place(other, ModBlocks.INF_ITEM_GENERATOR.get());
        InfItemGeneratorBlockEntity loaded = (InfItemGeneratorBlockEntity) level.getBlockEntity(other);
        // A second generator loads the tag and must save it back unchanged.
        loaded.loadWithComponents(saved, level.registryAccess());
        assertEquals(saved, loaded.saveWithoutMetadata(level.registryAccess()));
        assertTrue(loaded.isInfinite());
        assertFalse(loaded.isOutputSideEnabled(Direction.DOWN));
        assertEquals(12, loaded.getSideRate(Direction.EAST));
        assertEquals(RedstoneMode.PULSE, loaded.getRedstoneMode());
        assertEquals(9, loaded.getPulseOffTicks());
        assertEquals(4, loaded.getBatchSize());
    }

    @Test
    void oldSavesUpgradeAndLoadedRatesAreClampedToTheConfig() {
        place(GENERATOR, ModBlocks.INF_ITEM_GENERATOR.get());
        CompoundTag legacy = new CompoundTag();
        // Legacy keys hold one rate for all sides and a side bitmask with two bits set.
        legacy.putInt("OutputRate", 5);
        legacy.putInt("OutputSides", 0b101);
        generator().loadWithComponents(legacy, level.registryAccess());
        for (Direction side : Direction.values()) {
            assertEquals(5, generator().getSideRate(side));
        }
        // Every side reports a rate of 5, but only the two sides in the bitmask count toward the
        // total: 2 × 5 = 10.
        assertEquals(10, generator().getTotalEffectiveRate());
        // A legacy rate of 0 is raised to 1.
        legacy.putInt("OutputRate", 0);
        generator().loadWithComponents(legacy, level.registryAccess());
        assertEquals(1, generator().getSideRate(Direction.UP));

        // Current saves keep a saved 0; rates over the caps are cut, the total in side order.
        CompoundTag current = new CompoundTag();
        // Version 2 marks a current save, so a saved side rate of 0 is kept, unlike the legacy
        // rate of 0 that was raised to 1.
        current.putInt("InfDataVersion", 2);
        current.putInt("SideRateDown", 0);
        current.putInt("SideRateUp", 40);
        current.putInt("PulseOnTicks", 0);
        current.putInt("BatchSize", 100);
        // With both caps at 30, the total is expected to land exactly on 30. A PulseOnTicks of 0
        // is raised to 1, and a BatchSize of 100 is held to 64.
        InfinityWhatConfig.MAX_ITEM_RATE_PER_SIDE.set(30L);
        InfinityWhatConfig.MAX_ITEM_TOTAL_RATE.set(30L);
        generator().loadWithComponents(current, level.registryAccess());
        assertEquals(0, generator().getSideRate(Direction.DOWN));
        assertEquals(0, generator().getSideRate(Direction.UP));
        assertEquals(6, generator().getSideRate(Direction.NORTH));
        assertEquals(8, generator().getSideRate(Direction.EAST));
        assertEquals(30, generator().getTotalEffectiveRate());
        assertEquals(1, generator().getPulseOnTicks());
        assertEquals(64, generator().getBatchSize());
    }
}
