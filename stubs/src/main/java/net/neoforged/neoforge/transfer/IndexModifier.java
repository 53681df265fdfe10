// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * Stand-in for NeoForge's IndexModifier: sets an index's contents directly, outside any
 * transaction, as a menu slot does.
 */
public interface IndexModifier<T extends Resource> {
    void set(int index, T resource, int amount);
}
