// Stand-in for AE2's GenericInternalInventory: slots of generic stacks (e.g. a pattern provider's return inventory).
package appeng.api.behaviors;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import org.jetbrains.annotations.Nullable;

public interface GenericInternalInventory {
    int size();

    @Nullable GenericStack getStack(int slot);

    void setStack(int slot, @Nullable GenericStack stack);

    boolean canInsert();

    long getMaxAmount(AEKey key);

    boolean isAllowedIn(int slot, AEKey what);

    /** Starts a batch of changes: change notifications wait until {@link #endBatch}. */
    void beginBatch();

    void endBatch();
}
