package net.minecraft.network.protocol.game;

/**
 * Stand-in for Minecraft's ClientGamePacketListener: the client side that game packets go to.
 */
public interface ClientGamePacketListener {
}
