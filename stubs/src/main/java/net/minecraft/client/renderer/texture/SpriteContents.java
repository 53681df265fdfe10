// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

/**
 * Stand-in for Minecraft's SpriteContents: the image of one sprite.
 */
public class SpriteContents {
    private final BufferedImage image;

    public SpriteContents(BufferedImage image) {
        this.image = image;
    }

    public int height() {
        return image.getHeight();
    }

    public BufferedImage image() {
        return image;
    }
}
