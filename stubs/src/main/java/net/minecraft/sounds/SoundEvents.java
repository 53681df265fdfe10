// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.sounds;

/**
 * Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
 */
public class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent();
}
