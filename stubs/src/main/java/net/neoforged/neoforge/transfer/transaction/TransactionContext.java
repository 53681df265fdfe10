// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.transfer.transaction;

/**
 * Stand-in for NeoForge's TransactionContext: the transaction a change is made in.
 */
public interface TransactionContext {
}
