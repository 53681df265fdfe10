package net.minecraft.network.codec;

/**
 * Stand-in for Minecraft's StreamMemberEncoder: writes a value to a buffer, value first.
 */
@FunctionalInterface
public interface StreamMemberEncoder<B, V> {
    void encode(V value, B buffer);
}
