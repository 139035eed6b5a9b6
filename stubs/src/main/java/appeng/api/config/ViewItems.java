// Stand-in for AE2's ViewItems: which entries a terminal lists.
package appeng.api.config;

public enum ViewItems {
    ALL
}
