// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.fml.config;

/**
 * Stand-in for NeoForge's ModConfig, for its kinds of config.
 */
public final class ModConfig {
    private ModConfig() {
    }

    /** Where a config applies: server configs hold the rules the server enforces. */
    public enum Type {
        SERVER
    }
}
