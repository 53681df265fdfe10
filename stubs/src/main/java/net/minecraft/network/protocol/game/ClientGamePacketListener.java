// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.network.protocol.game;

/**
 * Stand-in for Minecraft's ClientGamePacketListener: the client side that game packets go to.
 */
public interface ClientGamePacketListener {
}
