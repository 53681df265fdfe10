/*
 * Renders the item and fluid generator screens and checks the text each frame draws, tooltips
 * under given points, which menu slots are active and, for the fluid tank, pixel colours. Tests
 * open a screen by using a placed generator, then click tabs and controls at GUI-relative
 * coordinates. tooltipAt and the pixel checks add the screen's left and top offsets to turn those
 * coordinates into frame coordinates. clientMenu reads the client player's open menu, where slot
 * activity is checked as pages change.
 */
package com.telvilin.infwhat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvilin.infwhat.block.ModBlocks;
import com.telvilin.infwhat.block.entity.InfFluidGeneratorBlockEntity;
import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;
import com.telvilin.infwhat.config.InfinityWhatConfig;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

/** Jobs 18 and 19: what the two screens show and how their pages are walked. */
class ScreenTest extends GameTestSupport {
    /**
     * Neighbour position east of the generator, where the chest is placed.
     */
    private static final BlockPos EAST = GENERATOR.relative(Direction.EAST);

    private AbstractContainerMenu clientMenu() {
        return client.player.containerMenu;
    }

    @Test
    void itemScreenWalksItsPagesAndShowsTheNeighbourAndTheStoredItem() {
        place(EAST, Blocks.CHEST);
        // The diamond is put into slot 0 through the menu modifier before the screen opens, so the
        // first frame can show its name and id.
        place(GENERATOR, ModBlocks.INF_ITEM_GENERATOR.get());
        ((InfItemGeneratorBlockEntity) level.getBlockEntity(GENERATOR)).getMenuModifier()
                .set(0, ItemResource.of(new ItemStack(Items.DIAMOND)), 1);
        use(GENERATOR);
        List<String> main = frame(0, 0);
        assertTrue(main.contains("Diamond") && main.contains("minecraft:diamond"), main.toString());

        click(IO_TAB_X, TAB_Y);
        // Six sides at the default 8 give a total of 48/t, and on the I/O list slot 0 is active
        // while slot 36 is not.
        assertTrue(frame(0, 0).containsAll(List.of("Total: 48/t", "East: ON", "Advanced")));
        assertTrue(clientMenu().slots.get(0).isActive());
        assertFalse(clientMenu().slots.get(36).isActive());
        // Simple mode toggles a side where it is clicked; advanced mode opens its page.
        click(100, 77);
        assertTrue(frame(0, 0).contains("East: OFF"));
        // (110, 10) switches to advanced mode, after which hovering East names the chest and
        // clicking opens its page, where slot 0 turns inactive.
        click(110, 10);
        assertEquals("Chest (minecraft:chest)", tooltipAt(100, 77));
        click(100, 77);
        assertTrue(frame(0, 0).containsAll(List.of("Side: East", "Facing: Chest", "ID: minecraft:chest", "Pos: 1, 0, 2")));
        assertFalse(clientMenu().slots.get(0).isActive());

        // Escape steps back: detail page, list, main page, then the screen closes.
        key(KEY_ESCAPE);
        assertTrue(frame(0, 0).contains("Simple"));
        key(KEY_ESCAPE);
        assertTrue(clientMenu().slots.get(36).isActive());
        key(KEY_ESCAPE);
        assertNull(client.gui.screen());
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    private String tooltipAt(int x, int y) {
        // The point is offset by the GUI's corner, and the frame's tooltip at that point is read
        // as text.
        return client.renderFrame(screen().getGuiLeft() + x, screen().getGuiTop() + y).tooltip().getString();
    }

    @Test
    void rateUnitCyclesOnTheRateLabelAndTooltipsExplainTheControls() {
        place(GENERATOR, ModBlocks.INF_ITEM_GENERATOR.get());
        use(GENERATOR);
        // On the main page the infinite-mode control sits at (20, 70).
        assertEquals("Makes the stored item endless", tooltipAt(20, 70));
        click(IO_TAB_X, TAB_Y);
        // The first unit step shows the 48/t total as 48 × 20 = 960/s; the next steps go to /min
        // and back to /t.
        click(15, 40);
        assertTrue(frame(0, 0).containsAll(List.of("Rate/s", "Total: 960/s")));
        assertEquals("Unit: /s, click to change", tooltipAt(15, 40));
        click(15, 40);
        assertTrue(frame(0, 0).contains("Rate/min"));
        click(15, 40);
        assertTrue(frame(0, 0).contains("Rate/t"));
        // The limits in a refusal are shown in the unit chosen.
        click(15, 40);
        enter(FIELD_X, FIELD_Y, "1300");
        assertEquals("Over the per-side limit (1280/s)", client.gui.overlayMessages().get(0).getString());
    }

    @Test
    void fluidScreenDrawsTheTankFromTheFluidsTintByItsFillRatio() {
        // Infinite mode is disabled in config for this test.
        InfinityWhatConfig.INFINITE_ENABLED.set(false);
        place(GENERATOR, ModBlocks.INF_FLUID_GENERATOR.get());
        InfFluidGeneratorBlockEntity generator = (InfFluidGeneratorBlockEntity) level.getBlockEntity(GENERATOR);
        use(GENERATOR);
        assertTrue(frame(0, 0).contains("Empty"));
        // The insert takes effect only once the root transaction commits.
        try (Transaction transaction = Transaction.openRoot()) {
            generator.getResourceHandler().insert(FluidResource.of(new FluidStack(Fluids.WATER, 1)), 4000, transaction);
            transaction.commit();
        }
        // 4000 mB in an 8000 mB tank reads as 4 / 8 B.
        assertTrue(frame(0, 0).containsAll(List.of("Fluid: Water", "ID: minecraft:water", "Amount: 4 / 8 B")));
        BufferedImage image = client.renderFrame(0, 0).image();
        // The tank is 40 pixels tall from y 23, and half full fills 40 × 4000 / 8000 = 20 rows, so
        // the bottom row and the 20th from the bottom carry the colour while the 21st does not.
        int tankX = screen().getGuiLeft() + 30;
        int tankBottom = screen().getGuiTop() + 23 + 40;
        assertEquals(0xFF3F76E4, image.getRGB(tankX, tankBottom - 1));
        assertEquals(0xFF3F76E4, image.getRGB(tankX, tankBottom - 20));
        assertFalse(image.getRGB(tankX, tankBottom - 21) == 0xFF3F76E4);
    }
}
