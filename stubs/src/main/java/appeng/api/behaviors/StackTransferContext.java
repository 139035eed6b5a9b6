// Stand-in for AE2's StackTransferContext: what an import/export bus hands a strategy for one transfer.
package appeng.api.behaviors;

import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

public interface StackTransferContext {
    IStorageService getInternalStorage();

    IEnergySource getEnergySource();

    IActionSource getActionSource();

    int getOperationsRemaining();

    void reduceOperationsRemaining(long operations);

    default boolean hasOperationsLeft() {
        return getOperationsRemaining() > 0;
    }

    boolean isKeyTypeEnabled(AEKeyType type);

    boolean isInFilter(AEKey key);

    boolean isInverted();
}
