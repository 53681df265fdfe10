// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Stand-in for Minecraft's SimpleSoundInstance: a sound played once. Nothing is heard here, so
 * only the sound's location is kept.
 */
public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;

    private SimpleSoundInstance(Identifier location) {
        this.location = location;
    }

    /** A user-interface sound; the pitch is not kept, as the stand-in plays no audio. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.location());
    }

    @Override
    public Identifier getLocation() {
        return location;
    }
}
