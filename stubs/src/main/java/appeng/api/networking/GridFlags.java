// Stand-in for AE2's GridFlags: properties of a grid node.
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL
}
