// Stand-in for AE2's Settings: the setting constants the mod's hosts register.
package appeng.api.config;

public final class Settings {
    public static final Setting<LockCraftingMode> LOCK_CRAFTING_MODE = new Setting<>("lock_crafting_mode", LockCraftingMode.class);
    public static final Setting<SortOrder> SORT_BY = new Setting<>("sort_by", SortOrder.class);
    public static final Setting<ViewItems> VIEW_MODE = new Setting<>("view_mode", ViewItems.class);
    public static final Setting<SortDir> SORT_DIRECTION = new Setting<>("sort_direction", SortDir.class);

    private Settings() {
    }
}
