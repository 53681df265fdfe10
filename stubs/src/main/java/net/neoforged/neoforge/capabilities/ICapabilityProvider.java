// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;

/**
 * Stand-in for NeoForge's ICapabilityProvider: gives an object's capability for a context.
 */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
