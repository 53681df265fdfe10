// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.item.component;

/**
 * Stand-in for Minecraft's TooltipDisplay: which tooltip parts are shown; the stand-in shows all.
 */
public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {
    }
}
