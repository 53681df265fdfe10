// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.core;

/**
 * Stand-in for Minecraft's HolderLookup. The stand-in's registries are global, so a provider
 * carries nothing; it is passed where the game passes one.
 */
public interface HolderLookup {
    /** Access to the registries while saving and loading. */
    interface Provider {
        Provider EMPTY = new Provider() { };
    }
}
