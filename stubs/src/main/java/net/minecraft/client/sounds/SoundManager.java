// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Stand-in for Minecraft's SoundManager: there is no audio here, so a sound played is not heard.
 */
public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
