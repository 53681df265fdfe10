// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's SoundEvent: a sound, known by its location.
 */
public final class SoundEvent {
    private final Identifier location;

    public SoundEvent(Identifier location) {
        this.location = location;
    }

    public Identifier location() {
        return location;
    }
}
