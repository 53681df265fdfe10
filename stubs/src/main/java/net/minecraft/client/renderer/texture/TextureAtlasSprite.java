// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's TextureAtlasSprite: a named sprite and its contents.
 */
public class TextureAtlasSprite {
    private final Identifier name;
    private final SpriteContents contents;

    public TextureAtlasSprite(Identifier name, SpriteContents contents) {
        this.name = name;
        this.contents = contents;
    }

    public Identifier name() {
        return name;
    }

    public SpriteContents contents() {
        return contents;
    }
}
