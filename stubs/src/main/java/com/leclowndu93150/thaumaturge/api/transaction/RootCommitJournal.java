// Stand-in for Thaumaturge's RootCommitJournal: work that runs once, when the outermost transaction commits.
package com.leclowndu93150.thaumaturge.api.transaction;

public final class RootCommitJournal extends SnapshotJournal<Boolean> {
    private final Runnable onCommit;

    public RootCommitJournal(Runnable onCommit) { this.onCommit = onCommit; }

    @Override protected Boolean createSnapshot() { return Boolean.TRUE; }

    @Override protected void revertToSnapshot(Boolean snapshot) {}

    @Override protected void onRootCommit() { onCommit.run(); }
}
