// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's AtlasManager: holds only the blocks atlas.
 */
public class AtlasManager {
    private final TextureAtlas blocks = new TextureAtlas();

    /** The blocks atlas for {@link TextureAtlas#LOCATION_BLOCKS}; any other atlas is unknown. */
    public TextureAtlas getAtlasOrThrow(Identifier atlas) {
        if (TextureAtlas.LOCATION_BLOCKS.equals(atlas)) {
            return blocks;
        }
        throw new IllegalArgumentException("Unknown atlas: " + atlas);
    }
}
