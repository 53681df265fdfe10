// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.resources.sounds;

/**
 * Stand-in for Minecraft's SoundInstance: one playing of a sound.
 */
public interface SoundInstance {
}
