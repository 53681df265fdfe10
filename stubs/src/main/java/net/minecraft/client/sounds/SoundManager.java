// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Stand-in for Minecraft's SoundManager: plays nothing, but records every sound it is asked to
 * play, so tests can check them.
 */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    /** Every sound played so far, oldest first. */
    public List<SoundInstance> played() {
        return Collections.unmodifiableList(played);
    }
}
