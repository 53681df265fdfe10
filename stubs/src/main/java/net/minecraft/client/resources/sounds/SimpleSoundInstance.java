// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/**
 * Stand-in for Minecraft's SimpleSoundInstance: a sound played once. Nothing is heard here, so
 * nothing of the sound is kept.
 */
public class SimpleSoundInstance implements SoundInstance {
    /** A user-interface sound. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance();
    }
}
