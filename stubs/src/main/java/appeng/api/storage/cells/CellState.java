// Stand-in for AE2's CellState: how full a storage cell is (drives show it as a light).
package appeng.api.storage.cells;

public enum CellState {
    ABSENT, EMPTY, NOT_EMPTY, TYPES_FULL, FULL
}
