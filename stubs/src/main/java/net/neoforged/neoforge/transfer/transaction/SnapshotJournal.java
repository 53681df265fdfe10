// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.transfer.transaction;

/**
 * Stand-in for NeoForge's SnapshotJournal: keeps a snapshot of its owner's state from before
 * its first change in a transaction, to revert to it if the transaction is not committed.
 */
public abstract class SnapshotJournal<T> {
    private T snapshot;

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called once after a root transaction that changed this journal was committed. */
    protected void onRootCommit(T originalState) {
    }

    /** Call before changing the state inside a transaction. */
    public void updateSnapshots(TransactionContext transaction) {
        ((Transaction) transaction).enlist(this);
    }

    void takeSnapshot() {
        snapshot = createSnapshot();
    }

    void finish(boolean committed) {
        T original = snapshot;
        snapshot = null;
        if (committed) {
            onRootCommit(original);
        } else {
            revertToSnapshot(original);
        }
    }
}
