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
