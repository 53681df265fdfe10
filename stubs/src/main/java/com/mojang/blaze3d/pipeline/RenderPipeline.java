// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package com.mojang.blaze3d.pipeline;

/**
 * Stand-in for Blaze3D's RenderPipeline: only a named marker, since the stand-in draws everything
 * the same way.
 */
public final class RenderPipeline {
    private final String name;

    public RenderPipeline(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
