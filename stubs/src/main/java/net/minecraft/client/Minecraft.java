// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client;

import java.awt.image.BufferedImage;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for Minecraft's client: its player, level, overlay, game mode, sounds and block atlas,
 * joined to the integrated server's player. Screens open in a window of a fixed GUI size.
 */
public class Minecraft {
    /** The window's size in GUI pixels. */
    public static final int WINDOW_WIDTH = 427;
    public static final int WINDOW_HEIGHT = 240;

    @Nullable
    private static Minecraft instance;

    public final LocalPlayer player;
    public final ClientLevel level;
    public final Gui gui = new Gui();
    public final MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ServerPlayer serverPlayer;

    /** Starts a client for the given server player; it becomes the current instance. */
    public Minecraft(ClientLevel level, LocalPlayer player, ServerPlayer serverPlayer) {
        this.level = level;
        this.player = player;
        this.serverPlayer = serverPlayer;
        this.gameMode = new MultiPlayerGameMode(serverPlayer);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The integrated server's player this client plays. */
    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    /** Opens a screen in the window, or closes the open one with null. */
    public void setScreen(@Nullable Screen screen) {
        gui.setScreen(screen);
        if (screen != null) {
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    /** Draws a frame of the open screen with the mouse at the given point. */
    public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(
                new BufferedImage(WINDOW_WIDTH, WINDOW_HEIGHT, BufferedImage.TYPE_INT_ARGB));
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }
}
