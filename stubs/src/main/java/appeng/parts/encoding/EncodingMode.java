// Stand-in for AE2's EncodingMode: what kind of pattern the pattern encoding terminal writes.
package appeng.parts.encoding;

public enum EncodingMode {
    CRAFTING, PROCESSING
}
