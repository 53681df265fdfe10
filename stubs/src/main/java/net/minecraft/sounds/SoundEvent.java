// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.sounds;

/**
 * Stand-in for Minecraft's SoundEvent: a sound. No audio is played here, so it carries nothing.
 */
public final class SoundEvent {
}
