/*
 * Contract for an encoder host: its block position, the ghost recipe grid and pattern slots, the
 * current encoding mode, and the player-driven inspection and encoding of the current recipe.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern.encoder;

import appeng.util.ConfigInventory;
import appeng.util.inv.AppEngInternalInventory;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public interface ThaumicPatternEncoderHost {
    BlockPos hostPosition();
    ConfigInventory recipeGrid();
    AppEngInternalInventory patternSlot();
    ThaumicPatternEncodingMode mode();
    void setMode(ThaumicPatternEncodingMode mode);
    void setRecipeGrid(List<ItemStack> grid);
    ThaumicPatternInspection inspect(ServerPlayer player);
    boolean encode(ServerPlayer player);
}
