// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world;

/**
 * Stand-in for Minecraft's InteractionResult: what a use did. TRY_WITH_EMPTY_HAND lets a block
 * be used as with an empty hand, PASS hands the click on to the item.
 */
public enum InteractionResult {
    SUCCESS, CONSUME, PASS, TRY_WITH_EMPTY_HAND;

    /** Whether the use is done and nothing else should handle the click. */
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
