// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Gui: the open screen and the messages shown above the hotbar, kept
 * so that they can be read.
 */
public class Gui {
    private final ChatListener chatListener = new ChatListener(this);
    private final List<Component> overlayMessages = new ArrayList<>();
    @Nullable
    private Screen screen;

    @Nullable
    public Screen screen() {
        return screen;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
    }

    public ChatListener chatListener() {
        return chatListener;
    }

    public void setOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    /** Every overlay message shown, oldest first. */
    public List<Component> overlayMessages() {
        return overlayMessages;
    }
}
