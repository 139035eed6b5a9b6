// Stand-in for Thaumaturge's Transaction: a root or nested transaction; closing without commit rolls enlisted journals back.
package com.leclowndu93150.thaumaturge.api.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> CURRENT = new ThreadLocal<>();

    private final Transaction parent;
    private final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean committed;
    private boolean closed;

    private Transaction(Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    /** Opens the outermost transaction of this thread; throws if one is already open. */
    public static Transaction openRoot() {
        if (CURRENT.get() != null) throw new IllegalStateException("A transaction is already open on this thread");
        Transaction root = new Transaction(null);
        CURRENT.set(root);
        return root;
    }

    /** Host part: a transaction nested in this thread's innermost open one, or a new root. */
    public static Transaction openNestedOrRoot() {
        Transaction current = CURRENT.get();
        return current == null ? openRoot() : current.openNested();
    }

    /** True while any transaction is open on this thread. */
    public static boolean isOpen() { return CURRENT.get() != null; }

    @Override public int nestingDepth() { return depth; }

    @Override public Transaction openNested() {
        if (closed || CURRENT.get() != this) throw new IllegalStateException("Only the innermost open transaction can open a nested one");
        Transaction nested = new Transaction(this);
        CURRENT.set(nested);
        return nested;
    }

    @Override public void enlist(SnapshotJournal<?> journal) {
        if (closed) throw new IllegalStateException("Transaction is closed");
        if (!journals.contains(journal)) journals.add(journal);
    }

    public void commit() {
        committed = true;
        close();
    }

    /** Aborts unless committed: each journal goes back to its snapshot of this transaction, last enlisted first. */
    @Override public void close() {
        if (closed) return;
        if (CURRENT.get() != this) throw new IllegalStateException("A nested transaction is still open");
        closed = true;
        CURRENT.set(parent);
        for (int i = journals.size() - 1; i >= 0; i--) journals.get(i).onClose(this, committed, parent);
    }
}
