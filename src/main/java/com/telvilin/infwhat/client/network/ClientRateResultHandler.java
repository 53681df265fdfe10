/*
 * Passes an output-rate result on the client to the open generator screen whose kind and container
 * id match, and drops it silently when no such screen is showing.
 */
package com.telvilin.infwhat.client.network;

import com.telvilin.infwhat.client.screen.InfFluidGeneratorScreen;
import com.telvilin.infwhat.client.screen.InfItemGeneratorScreen;
import com.telvilin.infwhat.network.RateRejectReason;

import net.minecraft.client.Minecraft;

/**
 * Client-side applier for an output-rate result. Routes it to the matching open generator screen.
 */
public final class ClientRateResultHandler {
    private ClientRateResultHandler() {}

    public static void handle(int containerId, boolean fluidGenerator, int side,
                              boolean success, long appliedRate, RateRejectReason reason) {
        Minecraft mc = Minecraft.getInstance();
        // The screen type, the fluidGenerator flag and the container id must all agree, so a
        // result meant for a closed or different generator screen does nothing.
        if (mc.gui.screen() instanceof InfFluidGeneratorScreen fluid
                && fluidGenerator && fluid.getContainerId() == containerId) {
            fluid.onOutputRateResult(side, success, appliedRate, reason);
        } else if (mc.gui.screen() instanceof InfItemGeneratorScreen item
                && !fluidGenerator && item.getContainerId() == containerId) {
            item.onOutputRateResult(side, success, appliedRate, reason);
        }
    }
}
