// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Stand-in for NeoForge's ResourceHandler: indexed storage of a resource that inserts and
 * extracts inside a transaction.
 */
public interface ResourceHandler<T extends Resource> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    long getCapacityAsLong(int index, T resource);

    boolean isValid(int index, T resource);

    /** Inserts up to amount at the index; returns how much went in. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Extracts up to amount of the resource from the index; returns how much came out. */
    int extract(int index, T resource, int amount, TransactionContext transaction);

    /** Inserts up to amount, spread over the indices in order; returns how much went in. */
    default int insert(T resource, int amount, TransactionContext transaction) {
        int inserted = 0;
        for (int index = 0; index < size() && inserted < amount; index++) {
            inserted += insert(index, resource, amount - inserted, transaction);
        }
        return inserted;
    }
}
