// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.client.gui.Gui;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's ChatListener: hands messages to the in-game overlay.
 */
public class ChatListener {
    private final Gui gui;

    public ChatListener(Gui gui) {
        this.gui = gui;
    }

    /** Shows the message above the hotbar. */
    public void handleOverlay(Component message) {
        gui.setOverlayMessage(message);
    }
}
