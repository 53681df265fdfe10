// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's CustomPacketPayload: a mod's network message, known by its type.
 */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The id a payload is registered and sent under. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
