// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.nbt;

/**
 * Stand-in for Minecraft's Tag: a value in saved data. The stand-in keeps only compounds as tag
 * objects; their numbers and strings are held as plain Java values.
 */
public interface Tag {
    Tag copy();
}
