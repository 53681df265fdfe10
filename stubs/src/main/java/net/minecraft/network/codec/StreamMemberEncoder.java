// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.network.codec;

/**
 * Stand-in for Minecraft's StreamMemberEncoder: writes a value to a buffer, value first.
 */
@FunctionalInterface
public interface StreamMemberEncoder<B, V> {
    void encode(V value, B buffer);
}
