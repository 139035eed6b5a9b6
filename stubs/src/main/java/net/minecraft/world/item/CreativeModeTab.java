// Stand-in for Minecraft's CreativeModeTab: a titled list of item stacks.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> icon;
    private final List<ItemStack> items = new ArrayList<>();

    public CreativeModeTab(Component displayName, Supplier<ItemStack> icon) { this.displayName = displayName; this.icon = icon; }

    public Component getDisplayName() { return displayName; }
    public ItemStack getIconItem() { return icon.get(); }
    /** The stacks put into the tab so far. */
    public List<ItemStack> getDisplayItems() { return items; }

    public interface Output {
        void accept(ItemStack stack);
        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }
}
