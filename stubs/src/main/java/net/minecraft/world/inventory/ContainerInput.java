// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.inventory;

/**
 * Stand-in for Minecraft's ContainerInput: the kind of click on a menu slot.
 */
public enum ContainerInput {
    PICKUP, QUICK_MOVE
}
