// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for NeoForge's PacketDistributor: sends payloads from the server.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Sends the payload to the player's client; a player without a client gets nothing. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection != null) {
            player.connection.sendPayload(payload);
        }
    }
}
