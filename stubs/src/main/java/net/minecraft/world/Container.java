// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's Container: a fixed number of item stacks.
 */
public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to amount from a slot. */
    default ItemStack removeItem(int slot, int amount) {
        ItemStack taken = getItem(slot).split(amount);
        setChanged();
        return taken;
    }

    default void setChanged() {
    }
}
