// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's TextureAtlas. The game's art is not here, so every sprite is a blank
 * 16x16 plain white placeholder, made on first request; a tint then gives it its colour.
 */
public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");

    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite getSprite(Identifier name) {
        return sprites.computeIfAbsent(name, key -> {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    image.setRGB(x, y, 0xFFFFFFFF);
                }
            }
            return new TextureAtlasSprite(new SpriteContents(image));
        });
    }
}
