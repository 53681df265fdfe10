// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Stand-in for NeoForge's wrapper that exposes a vanilla container, such as a chest, as an item
 * handler.
 */
public class VanillaContainerWrapper extends SnapshotJournal<List<ItemStack>> implements ResourceHandler<ItemResource> {
    private final Container container;

    public VanillaContainerWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return container.getItem(index).getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? 64 : resource.getMaxStackSize();
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        // Any non-empty resource counts as valid here, and insert checks no more than that, so the
        // container's canPlaceItem is never asked, unlike NeoForge's wrapper, which checks it for
        // each slot.
        return !resource.isEmpty();
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack held = container.getItem(index);
        if (resource.isEmpty() || amount <= 0 || !held.isEmpty() && !getResource(index).equals(resource)) {
            return 0;
        }
        int inserted = Math.min(amount, resource.getMaxStackSize() - held.getCount());
        if (inserted <= 0) {
            return 0;
        }
        updateSnapshots(transaction);
        container.setItem(index, resource.toStack(held.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack held = container.getItem(index);
        if (resource.isEmpty() || amount <= 0 || held.isEmpty() || !getResource(index).equals(resource)) {
            return 0;
        }
        int extracted = Math.min(amount, held.getCount());
        updateSnapshots(transaction);
        container.setItem(index, held.copyWithCount(held.getCount() - extracted));
        return extracted;
    }

    @Override
    protected List<ItemStack> createSnapshot() {
        List<ItemStack> copy = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            copy.add(container.getItem(i).copy());
        }
        return copy;
    }

    @Override
    protected void revertToSnapshot(List<ItemStack> snapshot) {
        for (int i = 0; i < snapshot.size(); i++) {
            container.setItem(i, snapshot.get(i));
        }
    }

    @Override
    protected void onRootCommit(List<ItemStack> originalState) {
        container.setChanged();
    }
}
