package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's SoundInstance: one playing of a sound.
 */
public interface SoundInstance {
    Identifier getLocation();
}
