// Stand-in for Thaumaturge's SnapshotJournal: state snapshots per open transaction, restored on abort.
package com.leclowndu93150.thaumaturge.api.transaction;

import java.util.ArrayList;
import java.util.List;

public abstract class SnapshotJournal<T> {
    // Index = nesting depth; null where no snapshot was taken at that depth.
    private final List<T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Runs once when the outermost transaction commits with this journal enlisted. */
    protected void onRootCommit() {}

    /** Takes a snapshot for the transaction unless one was already taken in it; call before each change. */
    public void updateSnapshots(TransactionContext transaction) {
        int depth = transaction.nestingDepth();
        while (snapshots.size() <= depth) snapshots.add(null);
        if (snapshots.get(depth) == null) {
            snapshots.set(depth, createSnapshot());
            transaction.enlist(this);
        }
    }

    final void onClose(TransactionContext transaction, boolean committed, TransactionContext parent) {
        int depth = transaction.nestingDepth();
        T snapshot = snapshots.get(depth);
        snapshots.set(depth, null);
        if (!committed) {
            revertToSnapshot(snapshot);
        } else if (parent != null) {
            // The change stays, but the parent can still abort it: hand the snapshot down if it has none.
            if (snapshots.get(depth - 1) == null) {
                snapshots.set(depth - 1, snapshot);
                parent.enlist(this);
            }
        } else {
            onRootCommit();
        }
    }
}
