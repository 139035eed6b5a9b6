// Stand-in for AE2's AECableType: the kind of cable a grid node host shows on a side.
package appeng.api.util;

public enum AECableType {
    NONE, SMART
}
