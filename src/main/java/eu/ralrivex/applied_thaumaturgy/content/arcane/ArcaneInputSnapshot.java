/*
 * Freezes a nine-slot crafting grid, a crystal aspect list, a wand and an optional player into a
 * fixed Thaumaturge crafting input. The constructor copies the grid stacks and the wand. It counts
 * occupied grid slots into the ingredient count and the recipe-matching contents. It also builds a
 * sixteen-slot list in a set order: the grid, one crystal stack per aspect entry, empty padding,
 * then the wand. items() and wandStack() hand out fresh copies on every call.
 */
package eu.ralrivex.applied_thaumaturgy.content.arcane;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCrystalAccess;
import com.leclowndu93150.thaumaturge.api.recipe.IArcaneCraftingInput;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable container adapter for transactional Thaumaturge crafting previews.
 */
public final class ArcaneInputSnapshot implements IArcaneCraftingInput
{
    private static final int GRID_SIZE = 9;
    private static final int CRYSTAL_SLOTS = 6;

    private final List<ItemStack> grid;
    private final AspectList crystals;
    private final ItemStack wand;
    private final @Nullable Player player;
    private final List<ItemStack> items;
    /**
     * Filled once in the constructor, counting at most one item from each non-empty grid stack.
     */
    private final StackedContents stackedContents = new StackedContents();
    private final int ingredientCount;

    public ArcaneInputSnapshot(List<ItemStack> grid, AspectList crystals, ItemStack wand,
                               @Nullable Player player)
    {
        // Requiring exactly nine slots keeps getItem(x, y) and the fixed slot layout in range.
        if (grid.size() != GRID_SIZE)
        {
            throw new IllegalArgumentException("Arcane inputs require exactly nine grid slots");
        }
        this.grid = grid.stream().map(ItemStack::copy).toList();
        this.crystals = crystals;
        this.wand = wand.copy();
        this.player = player;

        int occupied = 0;
        for (ItemStack stack : this.grid)
        {
            if (!stack.isEmpty())
            {
                occupied++;
                stackedContents.accountStack(stack, 1);
            }
        }
        ingredientCount = occupied;

        // Layout: nine grid slots, six crystal slots, then the wand.
        var itemList = new ArrayList<ItemStack>(GRID_SIZE + CRYSTAL_SLOTS + 1);
        itemList.addAll(this.grid);
        int crystalIndex = 0;
        for (var entry : crystals.entries())
        {
            // The check runs before a crystal is added, so six entries pass with the index ending
            // at 6, and a seventh entry throws.
            if (crystalIndex++ >= CRYSTAL_SLOTS)
            {
                throw new IllegalArgumentException("Arcane inputs support at most six crystal aspects");
            }
            // Each aspect entry becomes one crystal stack sized to its amount, in the list's entry
            // order.
            itemList.add(EssentiaCrystalAccess.create(entry.aspect(), entry.amount()));
        }
        while (crystalIndex++ < CRYSTAL_SLOTS) itemList.add(ItemStack.EMPTY);
        itemList.add(this.wand);
        items = List.copyOf(itemList);
    }

    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    /**
     * Maps column x and row y to a grid index; for example, x 2 and y 1 reads index 5.
     */
    @Override public ItemStack getItem(int x, int y) { return grid.get(x + y * 3); }
    @Override public int size() { return items.size(); }
    @Override public int width() { return 3; }
    @Override public int height() { return 3; }
    @Override public @Nullable Player player() { return player; }
    @Override public int ingredientCount() { return ingredientCount; }
    /**
     * Unlike getItem(slot), which returns the stored stacks, this returns copies.
     */
    @Override public List<ItemStack> items() { return items.stream().map(ItemStack::copy).toList(); }
    @Override public StackedContents stackedContents() { return stackedContents; }
    @Override public AspectList availableCrystals() { return crystals; }
    @Override public ItemStack wandStack() { return wand.copy(); }
}
