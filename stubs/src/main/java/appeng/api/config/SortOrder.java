// Stand-in for AE2's SortOrder: the terminal's sort key setting.
package appeng.api.config;

public enum SortOrder {
    NAME
}
