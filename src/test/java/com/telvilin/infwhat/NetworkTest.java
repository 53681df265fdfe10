/*
 * Drives the generator screens the way a player would, by clicking at GUI coordinates and typing
 * into fields, then checks both the block entity's stored settings and the overlay message the
 * client shows afterwards. Two helpers place a generator, open it and switch to the I/O tab,
 * returning the server-side block entity to assert on. Rate tests cover units, face pages,
 * client-side parsing and the server's per-side and total caps from InfinityWhatConfig, while
 * later tests cover pulse timings and batch size on their own tabs. Some tests send raw requests
 * through ClientRateRequestSender to reach server checks the screen never triggers.
 */
package com.telvilin.infwhat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvilin.infwhat.block.ModBlocks;
import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfFluidGeneratorBlockEntity;
import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;
import com.telvilin.infwhat.client.network.ClientRateRequestSender;
import com.telvilin.infwhat.config.InfinityWhatConfig;

import java.util.List;

import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

/**
 * Jobs 15 to 17: settings typed into the screens travel to the server as payloads, are checked
 * against the config there, and the answer comes back to the screen.
 */
class NetworkTest extends GameTestSupport {
    /**
     * Screen-relative position of the rate label; each click on it moves the typed unit one step,
     * as typedRatesAreInTheChosenUnit walks through.
     */
    private static final int RATE_LABEL_X = 15;
    private static final int RATE_LABEL_Y = 40;

    /**
     * Order matters here: the generator must be placed before use opens its menu, and the I/O tab
     * click needs the screen that use opened.
     */
    private InfItemGeneratorBlockEntity openItemIoPage() {
        place(GENERATOR, ModBlocks.INF_ITEM_GENERATOR.get());
        use(GENERATOR);
        click(IO_TAB_X, TAB_Y);
        return (InfItemGeneratorBlockEntity) level.getBlockEntity(GENERATOR);
    }

    private InfFluidGeneratorBlockEntity openFluidIoPage() {
        place(GENERATOR, ModBlocks.INF_FLUID_GENERATOR.get());
        use(GENERATOR);
        click(IO_TAB_X, TAB_Y);
        return (InfFluidGeneratorBlockEntity) level.getBlockEntity(GENERATOR);
    }

    @Test
    void rateTypedForAllSidesIsStoredAndReportedSaved() {
        // Typing 16 with no face page open sets all six sides, so the page total reads 6 × 16 = 96
        // per tick.
        InfItemGeneratorBlockEntity generator = openItemIoPage();
        enter(FIELD_X, FIELD_Y, "16");
        assertEquals("gui.infwhat.io.rate.saved", lastClientOverlay());
        assertTrue(frame(0, 0).containsAll(List.of("16", "Total: 96/t")));
        for (Direction side : Direction.values()) {
            assertEquals(16, generator.getSideRate(side));
        }
        assertEquals(16, generator.getUniformSideRate());
    }

    @Test
    void rateTypedOnAFaceDetailPageSetsThatFaceOnly() {
        InfItemGeneratorBlockEntity generator = openItemIoPage();
        // The first click switches the I/O page to advanced mode and the second opens the East
        // face page, the same coordinates ScreenTest uses for East.
        click(110, 10);
        click(100, 77);
        enter(FIELD_X, FIELD_Y, "3");
        click(APPLY_X, APPLY_Y);
        // Only East takes the 3; West still holds the default 8 per tick.
        assertEquals(3, generator.getSideRate(Direction.EAST));
        assertEquals(8, generator.getSideRate(Direction.WEST));
        assertEquals("gui.infwhat.io.rate.saved", lastClientOverlay());
    }

    @Test
    void typedRatesAreInTheChosenUnit() {
        InfItemGeneratorBlockEntity generator = openItemIoPage();
        // One click switches the unit to per second, so 320/s divided by 20 ticks gives 16/t.
        click(RATE_LABEL_X, RATE_LABEL_Y);
        enter(FIELD_X, FIELD_Y, "320");
        assertEquals(16, generator.getSideRate(Direction.UP));
        // 30/s would be 1.5/t, which is no whole tick rate, so it is reported as inexact.
        enter(FIELD_X, FIELD_Y, "30");
        assertEquals("gui.infwhat.io.rate.inexact", lastClientOverlay());
        // A second click moves to per minute, so 2400/min over 1200 ticks gives 2/t.
        click(RATE_LABEL_X, RATE_LABEL_Y);
        enter(FIELD_X, FIELD_Y, "2400");
        assertEquals(2, generator.getSideRate(Direction.UP));
        assertEquals("gui.infwhat.io.rate.saved", lastClientOverlay());
    }

    @Test
    void textThatIsNoRateIsRefusedOnTheClient() {
        InfItemGeneratorBlockEntity generator = openItemIoPage();
        // Letters, a negative number and a value past the int range are each refused with the same
        // message, and the uniform rate stays at the default 8.
        enter(FIELD_X, FIELD_Y, "abc");
        assertEquals("gui.infwhat.io.rate.invalid_item", lastClientOverlay());
        enter(FIELD_X, FIELD_Y, "-4");
        assertEquals("gui.infwhat.io.rate.invalid_item", lastClientOverlay());
        enter(FIELD_X, FIELD_Y, "99999999999");
        assertEquals("gui.infwhat.io.rate.invalid_item", lastClientOverlay());
        assertEquals(8, generator.getUniformSideRate());
    }

    @Test
    void serverRefusesRatesPastTheConfigLimitsWithTheReason() {
        InfItemGeneratorBlockEntity generator = openItemIoPage();
        // 65 exceeds the per-side limit of 64/t, and the overlay names that limit in the unit
        // shown.
        enter(FIELD_X, FIELD_Y, "65");
        assertEquals("gui.infwhat.io.rate.limit_side", lastClientOverlay());
        assertEquals("Over the per-side limit (64/t)", client.gui.overlayMessages().get(0).getString());
        // With a total cap of 100, six sides at 17 make 102 and are refused.
        InfinityWhatConfig.MAX_ITEM_TOTAL_RATE.set(100L);
        enter(FIELD_X, FIELD_Y, "17");
        assertEquals("gui.infwhat.io.rate.limit_total", lastClientOverlay());
        // Only enabled sides count toward the total.
        generator.toggleOutputSide(Direction.UP);
        // With UP disabled, five sides at 20 make exactly 100, which the cap allows.
        enter(FIELD_X, FIELD_Y, "20");
        assertEquals("gui.infwhat.io.rate.saved", lastClientOverlay());
        // One side is checked with its own rate swapped for the new one.
        int containerId = player.containerMenu.containerId;
        // EAST at 21 beside four other enabled sides at 20 gives 101, over the cap; UP is
        // disabled, so 64 on it leaves the counted total at 100 and is saved.
        ClientRateRequestSender.send(containerId, false, Direction.EAST.get3DDataValue(), 21);
        assertEquals("gui.infwhat.io.rate.limit_total", lastClientOverlay());
        ClientRateRequestSender.send(containerId, false, Direction.UP.get3DDataValue(), 64);
        assertEquals("gui.infwhat.io.rate.saved", lastClientOverlay());
        // Requests the screen never sends are answered too: invalid amounts and stale menus.
        ClientRateRequestSender.send(containerId, false, Direction.UP.get3DDataValue(), -5);
        assertEquals("gui.infwhat.io.rate.invalid_item", lastClientOverlay());
        // Side index 6 lies outside the direction data values 0 to 5.
        ClientRateRequestSender.send(containerId, false, 6, 5);
        assertEquals("gui.infwhat.io.rate.rejected", lastClientOverlay());
        // A request with its flag set and side -1 is refused as well.
        ClientRateRequestSender.send(containerId, true, -1, 5);
        assertEquals("gui.infwhat.io.rate.rejected", lastClientOverlay());
        // None of the refused requests changed the DOWN rate saved earlier at 20.
        assertEquals(20, generator.getSideRate(Direction.DOWN));
    }

    @Test
    void aPlayerOutOfReachIsRefused() {
        InfItemGeneratorBlockEntity generator = openItemIoPage();
        // At z 12 the player stands ten blocks from the generator at z 2, so the server refuses
        // the rate and the later button press alike.
        player.setPos(0, 0, 12);
        enter(FIELD_X, FIELD_Y, "16");
        assertEquals("gui.infwhat.io.rate.rejected", lastClientOverlay());
        // Menu button 1 pressed out of reach leaves output disabled and the rates at 8.
        button(1);
        assertEquals(8, generator.getUniformSideRate());
        assertFalse(generator.isOutputEnabled());
    }

    @Test
    void fluidRatesTakeBucketsAndMillibuckets() {
        InfFluidGeneratorBlockEntity generator = openFluidIoPage();
        // Fluid rates parse to millibuckets, so 1.5b gives 1500 and 250mB gives 250, while 0.5mb
        // is refused as invalid.
        enter(FIELD_X, FIELD_Y, "1.5b");
        assertEquals(1500, generator.getUniformSideRateMb());
        enter(FIELD_X, FIELD_Y, "250mB");
        assertEquals(250, generator.getUniformSideRateMb());
        enter(FIELD_X, FIELD_Y, "0.5mb");
        assertEquals("gui.infwhat.io.rate.invalid_fluid", lastClientOverlay());
        // 65 buckets is 65000 mB, past the per-side limit.
        enter(FIELD_X, FIELD_Y, "65b");
        assertEquals("gui.infwhat.io.rate.limit_side", lastClientOverlay());
        // With a 6000 mB total cap, six sides at 2 B make 12000 mB, so the rate stays at 250.
        InfinityWhatConfig.MAX_FLUID_TOTAL_RATE_MB.set(6000L);
        enter(FIELD_X, FIELD_Y, "2b");
        assertEquals("gui.infwhat.io.rate.limit_total", lastClientOverlay());
        assertEquals(250, generator.getUniformSideRateMb());
    }

    @Test
    void pulseTimingsAreSetWithinRangeAndTheModeWithThem() {
        InfItemGeneratorBlockEntity generator = openItemIoPage();
        click(REDSTONE_TAB_X, TAB_Y);
        // Mode buttons sit 41 pixels apart starting at x 15, so PULSE's ordinal picks its button.
        click(15 + 41 * RedstoneMode.PULSE.ordinal(), 25);
        assertSame(RedstoneMode.PULSE, generator.getRedstoneMode());
        // The first field holds the on length and the field at (100, 54) holds the off length.
        enter(FIELD_X, FIELD_Y, "5");
        enter(100, 54, "7");
        assertEquals(5, generator.getPulseOnTicks());
        assertEquals(7, generator.getPulseOffTicks());
        // Both 0 and 12001 are refused, and the on length stays at 5.
        enter(FIELD_X, FIELD_Y, "0");
        assertEquals("gui.infwhat.redstone.pulse.invalid", lastClientOverlay());
        enter(FIELD_X, FIELD_Y, "12001");
        assertEquals("gui.infwhat.redstone.pulse.invalid", lastClientOverlay());
        assertEquals(5, generator.getPulseOnTicks());
        // An on-length edited ("12001" to "1200") before moving to the off field survives the
        // frames until Enter.
        click(FIELD_X, FIELD_Y);
        // Backspace turns the refused 12001 into 1200, then focus moves to the off field and
        // eleven frames render before Enter; the on field's edit must still be submitted.
        key(KEY_BACKSPACE);
        click(100, 54);
        for (int i = 0; i < 11; i++) {
            frame(0, 0);
        }
        key(KEY_ENTER);
        assertEquals(1200, generator.getPulseOnTicks());
    }

    @Test
    void batchSizeIsSetFromOneToSixtyFour() {
        // Unlike the helpers, this opens the fluid generator's main page and goes to the batch tab
        // instead of I/O.
        place(GENERATOR, ModBlocks.INF_FLUID_GENERATOR.get());
        use(GENERATOR);
        InfFluidGeneratorBlockEntity generator = (InfFluidGeneratorBlockEntity) level.getBlockEntity(GENERATOR);
        click(BATCH_TAB_X, TAB_Y);
        enter(FIELD_X, FIELD_Y, "64");
        assertEquals(64, generator.getBatchSize());
        // A letter key is no Enter: X (GLFW 88) submits nothing.
        click(FIELD_X, FIELD_Y);
        key(KEY_BACKSPACE);
        // Key code 88 types a letter rather than Enter, so the batch size stays 64.
        key(88);
        assertEquals(64, generator.getBatchSize());
        // Sizes outside 1 to 64 are refused, leaving 64 in place.
        enter(FIELD_X, FIELD_Y, "0");
        assertEquals("gui.infwhat.batch.invalid", lastClientOverlay());
        enter(FIELD_X, FIELD_Y, "65");
        assertEquals("gui.infwhat.batch.invalid", lastClientOverlay());
        assertEquals(64, generator.getBatchSize());
    }
}
