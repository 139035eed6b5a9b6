// Stand-in for AE2's LockCraftingMode: when a pattern provider holds back its next pattern.
package appeng.api.config;

public enum LockCraftingMode {
    NONE, LOCK_UNTIL_PULSE, LOCK_UNTIL_RESULT
}
