// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world;

/**
 * Stand-in for Minecraft's InteractionHand.
 */
public enum InteractionHand {
    MAIN_HAND
}
