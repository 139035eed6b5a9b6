// Stand-in for AE2's PatternProviderReturnInventory: where machines put results; the provider moves them into the network.
package appeng.helpers.patternprovider;

import appeng.helpers.externalstorage.GenericStackInv;

import java.util.Set;

public class PatternProviderReturnInventory extends GenericStackInv {
    public static final int NUMBER_OF_SLOTS = 9;

    public PatternProviderReturnInventory(Runnable listener) {
        super(Set.of(), listener, NUMBER_OF_SLOTS);
    }
}
