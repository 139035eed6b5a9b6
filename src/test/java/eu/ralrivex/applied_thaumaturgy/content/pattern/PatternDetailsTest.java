/*
 * Checks how AE2 reads the arcane and infusion pattern items through PatternDetailsHelper. An
 * arcane and an infusion recipe are added to the level's recipe manager. Patterns pointing at
 * those recipes must decode into details with the expected inputs and outputs, and their tooltips
 * must end in a use line. Patterns whose recipe id is not in the manager decode to null, but their
 * tooltips still list what they hold and end in an invalid line.
 */
package eu.ralrivex.applied_thaumaturgy.content.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.pattern.EncodedPatternItem;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCrystalAccess;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionRecipe;
import com.leclowndu93150.thaumaturge.content.recipe.workbench.ArcaneCraftingRecipe;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.registry.ModDataComponents;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;

class PatternDetailsTest {
    private static ItemStack stack(ItemLike item) {
        return new ItemStack(item);
    }

    private static GenericStack one(ItemLike item) {
        return new GenericStack(AEItemKey.of(item), 1);
    }

    private static PatternDetailsTooltip tooltip(ItemStack pattern, TestWorld world) {
        // The supplier passed to getTooltip always returns false.
        return ((EncodedPatternItem<?>) pattern.getItem()).getTooltip(pattern, world.level, () -> false);
    }

    private static List<String> lines(PatternDetailsTooltip tooltip) {
        // The tests compare these names with translation keys, so they read back as their keys
        // here.
        return tooltip.getProperties().stream().map(p -> p.name().getString()).toList();
    }

    private static List<GenericStack> inputs(IPatternDetails details) {
        // Each input is reduced to its first possible input and its multiplier; any alternatives
        // are ignored.
        return Arrays.stream(details.getInputs())
                .map(i -> new GenericStack(i.getPossibleInputs()[0].what(), i.getMultiplier())).toList();
    }

    @Test
    void ae2DecodesEachPatternWithItsInputsOutputsAndTooltipOrShowsItInvalid() {
        var world = new TestWorld();
        var level = world.level;
        var aer = TTAspects.holder(TTAspects.AER);
        var arcaneId = ResourceLocation.fromNamespaceAndPath("test", "details_arcane");
        var infusionId = ResourceLocation.fromNamespaceAndPath("test", "details_infusion");
        // Shapeless arcane recipe: a phial and a book make a label, at 10 vis and 3 AER crystals.
        level.getRecipeManager().addRecipe(new RecipeHolder<>(arcaneId, ArcaneCraftingRecipe.shapeless(
                List.of(Ingredient.of(TTItems.PHIAL), Ingredient.of(TTItems.THAUMONOMICON)), stack(TTItems.LABEL), 10,
                AspectList.of(new AspectInstance(aer, 3)), Optional.empty())));
        var essentia = AspectList.of(new AspectInstance(TTAspects.holder(TTAspects.LUX), 5));
        // Infusion recipe: a wand catalyst with one phial component makes a label, needing 5 LUX
        // at instability 2.
        var infusion = new InfusionRecipe(Ingredient.of(TTItems.WAND), List.of(Ingredient.of(TTItems.PHIAL)),
                stack(TTItems.LABEL), essentia, 2, Optional.empty());
        level.getRecipeManager().addRecipe(new RecipeHolder<>(infusionId, infusion));

        // The phial sits in slot 0 and the book in slot 4; the recipe is shapeless, so the
        // positions do not matter.
        var grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        grid.set(0, stack(TTItems.PHIAL));
        grid.set(4, stack(TTItems.THAUMONOMICON));
        var arcane = stack(ModItems.ARCANE_PATTERN);
        arcane.set(ModDataComponents.ARCANE_PATTERN.get(),
                new ArcanePatternData(arcaneId, grid, stack(TTItems.LABEL), List.of(), 10, AspectList.of(new AspectInstance(aer, 3))));
        var arcaneDetails = assertInstanceOf(ArcanePatternDetails.class, PatternDetailsHelper.decodePattern(arcane, level));
        // The 3 AER crystals become an item input with a multiplier of 3; the 10 vis does not
        // appear among the inputs.
        assertEquals(List.of(one(TTItems.PHIAL), one(TTItems.THAUMONOMICON), new GenericStack(AEItemKey.of(EssentiaCrystalAccess.create(aer, 1)), 3)), inputs(arcaneDetails));
        assertEquals(List.of(one(TTItems.LABEL)), arcaneDetails.getOutputs());

        // The empty first component passed here is dropped, so the decoded inputs are only the
        // wand and the phial.
        var infusionPattern = InfusionPatternEncoding.encode(InfusionPatternData.fromRecipe(infusionId, infusion,
                stack(TTItems.WAND), List.of(ItemStack.EMPTY, stack(TTItems.PHIAL)), level));
        var infusionDetails = assertInstanceOf(InfusionPatternDetails.class, PatternDetailsHelper.decodePattern(infusionPattern, level));
        assertEquals(List.of(one(TTItems.WAND), one(TTItems.PHIAL)), inputs(infusionDetails));
        assertEquals(List.of(one(TTItems.LABEL)), infusionDetails.getOutputs());

        var tooltip = tooltip(infusionPattern, world);
        // Unlike the decoded details, the tooltip also lists the 5 LUX as essentia.
        assertEquals(List.of(one(TTItems.WAND), one(TTItems.PHIAL), new GenericStack(new EssentiaKey(TTAspects.LUX), 5)), tooltip.getInputs());
        assertEquals("tooltip.applied_thaumaturgy.infusion_pattern.use", lines(tooltip).getLast());
        assertEquals("tooltip.applied_thaumaturgy.arcane_pattern.use", lines(tooltip(arcane, world)).getLast());

        // Patterns whose recipe is gone no longer decode, and their tooltips still list what they hold.
        var goneId = ResourceLocation.fromNamespaceAndPath("test", "gone");
        var gone = arcane.copy();
        // Same grid under an unregistered id and with no crystals, so the tooltip lists only the
        // phial and the book.
        gone.set(ModDataComponents.ARCANE_PATTERN.get(), new ArcanePatternData(goneId, grid, stack(TTItems.LABEL), List.of(), 10, AspectList.EMPTY));
        assertNull(PatternDetailsHelper.decodePattern(gone, level));
        tooltip = tooltip(gone, world);
        assertEquals(2, tooltip.getInputs().size());
        assertEquals("tooltip.applied_thaumaturgy.arcane_pattern.invalid", lines(tooltip).getLast());
        // An infusion pattern built directly from its record under the unregistered id still lists
        // the wand, the phial and the 5 LUX.
        gone = InfusionPatternEncoding.encode(new InfusionPatternData(goneId, stack(TTItems.WAND), List.of(stack(TTItems.PHIAL)),
                stack(TTItems.LABEL), List.of(), essentia, 2));
        assertNull(PatternDetailsHelper.decodePattern(gone, level));
        tooltip = tooltip(gone, world);
        assertEquals(List.of(one(TTItems.WAND), one(TTItems.PHIAL), new GenericStack(new EssentiaKey(TTAspects.LUX), 5)), tooltip.getInputs());
        assertEquals("tooltip.applied_thaumaturgy.infusion_pattern.invalid", lines(tooltip).getLast());
    }
}
