// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Stand-in for Minecraft's RegistryFriendlyByteBuf: a byte buffer that may also write registry
 * entries. The stand-in's registries are global, so it adds nothing.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
