// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.level.redstone;

/**
 * Stand-in for Minecraft's Orientation of a neighbour update; the stand-in always passes null.
 */
public final class Orientation {
    private Orientation() {
    }
}
