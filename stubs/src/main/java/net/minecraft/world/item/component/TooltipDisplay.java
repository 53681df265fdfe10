package net.minecraft.world.item.component;

/**
 * Stand-in for Minecraft's TooltipDisplay: which tooltip parts are shown; the stand-in shows all.
 */
public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {
    }
}
