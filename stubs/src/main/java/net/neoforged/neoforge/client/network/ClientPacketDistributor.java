// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the server
 * it is joined to.
 */
public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        NetworkRegistry.deliver(payload, true, Minecraft.getInstance().getServerPlayer());
    }
}
