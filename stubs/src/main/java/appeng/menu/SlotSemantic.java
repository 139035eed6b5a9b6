// Stand-in for AE2's SlotSemantic: the id of a slot group (used by screen styles to place the slots).
package appeng.menu;

public record SlotSemantic(String id, boolean playerSide) {
}
