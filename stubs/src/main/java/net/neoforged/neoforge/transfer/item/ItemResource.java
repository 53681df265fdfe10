// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.transfer.item;


import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * Stand-in for NeoForge's ItemResource: an item with its components, without a count. Two
 * resources of the same item and components are equal.
 */
public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    /** A single-item stack holding the item and its components. */
    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) {
        this.prototype = prototype;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    @Override
    public boolean isEmpty() {
        return prototype.isEmpty();
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : prototype.getItem();
    }

    public int getMaxStackSize() {
        return prototype.getMaxStackSize();
    }

    public ItemStack toStack(int count) {
        return prototype.copyWithCount(count);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemResource resource && (isEmpty() ? resource.isEmpty()
                : !resource.isEmpty() && ItemStack.isSameItemSameComponents(prototype, resource.prototype));
    }

    @Override
    public String toString() {
        return "ItemResource{" + prototype + "}";
    }
}
