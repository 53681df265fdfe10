// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.transfer.resource;

/**
 * Stand-in for NeoForge's Resource: an immutable kind of thing that is transferred, without an
 * amount.
 */
public interface Resource {
    boolean isEmpty();
}
