// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.transfer.IndexModifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Stand-in for NeoForge's ResourceHandlerSlot: a menu slot over one index of an item handler.
 * Placing and the slot's own sets go through the modifier; taking goes through the handler's
 * extract.
 */
public class ResourceHandlerSlot extends Slot {
    private final ResourceHandler<ItemResource> handler;
    private final IndexModifier<ItemResource> modifier;
    private final int index;

    public ResourceHandlerSlot(ResourceHandler<ItemResource> handler, IndexModifier<ItemResource> modifier,
                               int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.handler = handler;
        this.modifier = modifier;
        this.index = index;
    }

    @Override
    public ItemStack getItem() {
        ItemResource resource = handler.getResource(index);
        return resource.isEmpty() ? ItemStack.EMPTY
                : resource.toStack((int) Math.min(Integer.MAX_VALUE, handler.getAmountAsLong(index)));
    }

    @Override
    public void set(ItemStack stack) {
        modifier.set(index, ItemResource.of(stack), stack.getCount());
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && handler.isValid(index, ItemResource.of(stack));
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return (int) Math.min(stack.getMaxStackSize(), handler.getCapacityAsLong(index, ItemResource.of(stack)));
    }

    @Override
    public ItemStack remove(int amount) {
        ItemResource resource = handler.getResource(index);
        if (resource.isEmpty()) {
            return ItemStack.EMPTY;
        }
        try (Transaction transaction = Transaction.openRoot()) {
            int extracted = handler.extract(index, resource, amount, transaction);
            transaction.commit();
            return resource.toStack(extracted);
        }
    }
}
