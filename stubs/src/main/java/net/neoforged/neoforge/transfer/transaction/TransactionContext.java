package net.neoforged.neoforge.transfer.transaction;

/**
 * Stand-in for NeoForge's TransactionContext: the transaction a change is made in.
 */
public interface TransactionContext {
}
