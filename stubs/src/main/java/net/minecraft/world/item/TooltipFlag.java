// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.item;

/**
 * Stand-in for Minecraft's TooltipFlag: how a tooltip is asked for. The mod's tooltips do not
 * depend on it, so it carries nothing.
 */
public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() { };
}
