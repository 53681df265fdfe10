// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.phys;

/**
 * Stand-in for Minecraft's HitResult: what a player's look ray hit.
 */
public class HitResult {
    private final Type type;

    public HitResult(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /** What was hit. */
    public enum Type {
        MISS, BLOCK
    }
}
