// Stand-in for AE2's SortDir: the terminal's sort direction setting.
package appeng.api.config;

public enum SortDir {
    ASCENDING
}
