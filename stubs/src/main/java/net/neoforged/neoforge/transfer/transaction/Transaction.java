// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for NeoForge's Transaction, root transactions only: closing it without a commit
 * reverts every journal changed in it to its snapshot; a commit keeps the changes and tells each
 * journal once.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> OPEN = new ThreadLocal<>();

    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean committed;

    private Transaction() {
    }

    /** Opens a root transaction; only one may be open at a time on a thread. */
    public static Transaction openRoot() {
        if (OPEN.get() != null) {
            throw new IllegalStateException("A root transaction is already open");
        }
        Transaction transaction = new Transaction();
        OPEN.set(transaction);
        return transaction;
    }

    /** Records a journal's state before its first change in this transaction. */
    void enlist(SnapshotJournal<?> journal) {
        if (!journals.contains(journal)) {
            journal.takeSnapshot();
            journals.add(journal);
        }
    }

    public void commit() {
        committed = true;
    }

    @Override
    public void close() {
        OPEN.remove();
        for (int i = journals.size() - 1; i >= 0; i--) {
            journals.get(i).finish(committed);
        }
    }
}
