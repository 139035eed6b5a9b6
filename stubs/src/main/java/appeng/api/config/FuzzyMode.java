// Stand-in for AE2's FuzzyMode: how a cell's filter compares damaged items.
package appeng.api.config;

public enum FuzzyMode {
    IGNORE_ALL
}
