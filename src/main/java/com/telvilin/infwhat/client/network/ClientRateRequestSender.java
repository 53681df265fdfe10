/*
 * Builds output-rate, redstone and batch payloads from the caller's arguments and sends each
 * straight to the server through ClientPacketDistributor; no state is kept between calls.
 */
package com.telvilin.infwhat.client.network;

import com.telvilin.infwhat.network.ModNetworking;

import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class ClientRateRequestSender {
    private ClientRateRequestSender() {}

    public static void send(int containerId, boolean fluidGenerator, long amount) {
        // Sends the same payload as the four-argument overload, with side fixed at -1.
        send(containerId, fluidGenerator, -1, amount);
    }

    public static void send(int containerId, boolean fluidGenerator, int side, long amount) {
        ClientPacketDistributor.sendToServer(new ModNetworking.SetOutputRatePayload(containerId, fluidGenerator, side, amount));
    }

    /**
     * The mode and both pulse tick counts are sent as given, with no checks on the client.
     */
    public static void sendRedstone(int containerId, boolean fluidGenerator, int mode, int pulseOnTicks, int pulseOffTicks) {
        ClientPacketDistributor.sendToServer(new ModNetworking.SetRedstonePayload(containerId, fluidGenerator, mode, pulseOnTicks, pulseOffTicks));
    }

    public static void sendBatch(int containerId, boolean fluidGenerator, int size) {
        ClientPacketDistributor.sendToServer(new ModNetworking.SetBatchPayload(containerId, fluidGenerator, size));
    }
}
