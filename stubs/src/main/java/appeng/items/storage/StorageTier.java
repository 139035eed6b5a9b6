// Stand-in for AE2's StorageTier: a cell size (index, bytes, idle drain).
package appeng.items.storage;

public record StorageTier(int index, int bytes, double idleDrain) {
    public static final StorageTier SIZE_1K = new StorageTier(1, 1024, 0.5);
    public static final StorageTier SIZE_4K = new StorageTier(2, 4096, 1.0);
    public static final StorageTier SIZE_16K = new StorageTier(3, 16384, 1.5);
    public static final StorageTier SIZE_64K = new StorageTier(4, 65536, 2.0);
    public static final StorageTier SIZE_256K = new StorageTier(5, 262144, 2.5);
}
