// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.item;

/**
 * Stand-in for Minecraft's TooltipFlag: whether advanced tooltips are on.
 */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
