// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for NeoForge's RegisterPayloadHandlersEvent, posted on the mod bus at start-up.
 */
public class RegisterPayloadHandlersEvent extends Event {
    /** A registrar for payloads of the given protocol version. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
