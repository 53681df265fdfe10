// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.network.protocol;

/**
 * Stand-in for Minecraft's Packet: a message to a listener of type T.
 */
public interface Packet<T> {
}
