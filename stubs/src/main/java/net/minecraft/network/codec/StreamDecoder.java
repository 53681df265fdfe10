// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.network.codec;

/**
 * Stand-in for Minecraft's StreamDecoder: reads a value from a buffer.
 */
@FunctionalInterface
public interface StreamDecoder<B, V> {
    V decode(B buffer);
}
