// Stand-in for Thaumaturge's TransactionContext: an open transaction that journals enlist in.
package com.leclowndu93150.thaumaturge.api.transaction;

public interface TransactionContext {
    /** 0 for the root transaction, 1 for a transaction nested in it, and so on. */
    int nestingDepth();

    Transaction openNested();

    /** Host part: the journal is told when this transaction closes (see SnapshotJournal). */
    void enlist(SnapshotJournal<?> journal);
}
