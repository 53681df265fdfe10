// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.api.distmarker;

/**
 * Stand-in for NeoForge's Dist: the physical side the game runs as.
 */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
