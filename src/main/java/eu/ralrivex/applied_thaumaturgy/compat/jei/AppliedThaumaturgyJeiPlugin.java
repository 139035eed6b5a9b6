/*
 * Connects the JEI recipe viewer to this mod's arcane terminal, thaumic pattern encoder and AE2's
 * pattern encoding terminal. The JEI runtime is stored in a static field when JEI makes it
 * available, so the static show methods can open recipe screens later; before that they do
 * nothing. A ghost-ingredient handler turns dragged JEI ingredients into AE generic stacks and
 * offers matching AE drop targets. Four transfer handlers fill grids or encode patterns, and all
 * of them reduce each ingredient to its first matching item with count 1 through the shared
 * template helpers at the bottom of the class.
 */
package eu.ralrivex.applied_thaumaturgy.compat.jei;

import appeng.api.stacks.GenericStack;
import appeng.client.gui.AEBaseScreen;
import appeng.core.network.serverbound.FillCraftingGridFromRecipePacket;
import appeng.integration.modules.itemlists.DropTarget;
import appeng.integration.modules.itemlists.DropTargets;
import appeng.integration.modules.itemlists.EncodingHelper;
import appeng.menu.me.items.PatternEncodingTermMenu;
import appeng.util.CraftingRecipeUtil;

import com.leclowndu93150.thaumaturge.compat.jei.category.CrucibleCategory;
import com.leclowndu93150.thaumaturge.content.infusion.InfusionRecipe;
import com.leclowndu93150.thaumaturge.content.recipe.crucible.CrucibleRecipe;
import com.leclowndu93150.thaumaturge.content.recipe.workbench.ArcaneCraftingRecipe;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalMenu;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderMenu;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncodingMode;
import eu.ralrivex.applied_thaumaturgy.integration.thaumaturge.EssentiaFilterIngredientConverter;
import eu.ralrivex.applied_thaumaturgy.network.ServerboundSetThaumicPatternGridPayload;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

@JeiPlugin
public final class AppliedThaumaturgyJeiPlugin implements IModPlugin {
    /**
     * Identifier JEI uses to tell this plugin apart from others, so it must not collide with
     * another plugin's uid.
     */
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "applied_thaumaturgy",
            "jei_plugin"
    );

    /**
     * Stays null until JEI calls onRuntimeAvailable; the show methods check it instead of failing
     * when called before JEI has finished loading.
     */
    private static @Nullable IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return ID;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
    }

    /**
     * Opens the JEI recipe screen limited to the arcane workbench category; silently a no-op while
     * the runtime is still null.
     */
    public static void showArcaneWorkbenchRecipes() {
        if (runtime != null) {
            runtime.getRecipesGui().showTypes(List.of(arcaneRecipes()));
        }
    }

    /**
     * Same as the arcane variant but for infusion recipes, with the same null guard.
     */
    public static void showInfusionRecipes() {
        if (runtime != null) {
            runtime.getRecipesGui().showTypes(List.of(infusionRecipes()));
        }
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Registered against AE's base screen class, so the handler decides per screen through
        // AE's own drop targets rather than through a separate registration for each screen.
        registration.addGhostIngredientHandler(AEBaseScreen.class, new Handler());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Arcane and infusion types are wrapped from the vanilla recipe types; crucible uses the
        // type exposed by the crucible JEI category.
        var arcane = arcaneRecipes();
        var infusion = infusionRecipes();
        var crucible = CrucibleCategory.RECIPE_TYPE;

        // The arcane terminal is only a catalyst for arcane recipes, while the thaumic pattern
        // encoder is listed for all three categories.
        registration.addRecipeCatalyst(new ItemStack(ModItems.ARCANE_TERMINAL.get()), arcane);
        registration.addRecipeCatalyst(new ItemStack(ModItems.THAUMIC_PATTERN_ENCODER.get()), arcane);
        registration.addRecipeCatalyst(new ItemStack(ModItems.THAUMIC_PATTERN_ENCODER.get()), infusion);
        registration.addRecipeCatalyst(new ItemStack(ModItems.THAUMIC_PATTERN_ENCODER.get()), crucible);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        var arcane = arcaneRecipes();
        var infusion = infusionRecipes();
        var crucible = CrucibleCategory.RECIPE_TYPE;

        // Both arcane handlers share one recipe type; JEI chooses between them by the menu class
        // of the open container.
        registration.addRecipeTransferHandler(new ArcaneTransferHandler(arcane), arcane);
        registration.addRecipeTransferHandler(new ArcanePatternEncoderTransferHandler(arcane), arcane);
        registration.addRecipeTransferHandler(new InfusionPatternEncoderTransferHandler(infusion), infusion);
        // The crucible handler targets AE's pattern encoding terminal menu, not the thaumic
        // pattern encoder listed as its catalyst above.
        registration.addRecipeTransferHandler(new CruciblePatternEncoderTransferHandler(crucible), crucible);
    }

    private static RecipeType<RecipeHolder<ArcaneCraftingRecipe>> arcaneRecipes() {
        return RecipeType.createFromVanilla(TTRecipeTypes.ARCANE.get());
    }

    private static RecipeType<RecipeHolder<InfusionRecipe>> infusionRecipes() {
        return RecipeType.createFromVanilla(TTRecipeTypes.INFUSION.get());
    }

    private static final class Handler implements IGhostIngredientHandler<AEBaseScreen<?>> {
        @Override
        public <I> List<Target<I>> getTargetsTyped(AEBaseScreen<?> screen,
                                                   ITypedIngredient<I> ingredient,
                                                   boolean doStart) {
            // The converter returns null for ingredients it cannot express as a generic stack;
            // returning an empty list then means JEI highlights no drop areas.
            var stack = EssentiaFilterIngredientConverter.convert(ingredient.getIngredient());
            if (stack == null) {
                return List.of();
            }
            // Only targets that accept the converted stack are offered, and each is wrapped
            // together with that stack so the drop later uses the converted form.
            return DropTargets.getTargets(screen)
                    .stream()
                    .filter(target -> target.canDrop(stack))
                    .map(target -> (Target<I>) new JeiTarget<>(target, stack))
                    .toList();
        }

        /**
         * Nothing is held between calls, so there is no state to clear when a drag ends.
         */
        @Override
        public void onComplete() {
        }
    }

    /**
     * Adapts an AE drop target to JEI's target interface, carrying the already converted stack
     * alongside it.
     */
    private record JeiTarget<I>(DropTarget target, GenericStack stack) implements IGhostIngredientHandler.Target<I> {
        @Override
        public Rect2i getArea() {
            return target.area();
        }

        @Override
        public void accept(I ignored) {
            // The ingredient JEI hands back is ignored; the stack computed in getTargetsTyped is
            // dropped instead, so no second conversion is needed.
            target.drop(stack);
        }
    }

    /**
     * Moves arcane recipes into the arcane terminal's crafting grid by reusing AE's fill-grid
     * packet.
     */
    private static final class ArcaneTransferHandler implements IRecipeTransferHandler<ArcaneTerminalMenu, RecipeHolder<ArcaneCraftingRecipe>> {
        private final RecipeType<RecipeHolder<ArcaneCraftingRecipe>> recipeType;

        private ArcaneTransferHandler(RecipeType<RecipeHolder<ArcaneCraftingRecipe>> recipeType) {
            this.recipeType = recipeType;
        }

        @Override
        public Class<? extends ArcaneTerminalMenu> getContainerClass() {
            return ArcaneTerminalMenu.class;
        }

        @Override
        public Optional<MenuType<ArcaneTerminalMenu>> getMenuType() {
            return Optional.of(ModMenus.ARCANE_TERMINAL.get());
        }

        @Override
        public RecipeType<RecipeHolder<ArcaneCraftingRecipe>> getRecipeType() {
            return recipeType;
        }

        @Override
        public @Nullable IRecipeTransferError transferRecipe(ArcaneTerminalMenu menu,
                                                              RecipeHolder<ArcaneCraftingRecipe> recipe,
                                                              IRecipeSlotsView recipeSlots,
                                                              Player player,
                                                              boolean maxTransfer,
                                                              boolean doTransfer) {
            // JEI also calls this with doTransfer false just to check availability; sending only
            // when it is true keeps that check free of side effects. maxTransfer is not used.
            if (doTransfer) {
                // The server receives the recipe id plus one template per 3x3 slot built from the
                // first matching item of each ingredient.
                PacketDistributor.sendToServer(new FillCraftingGridFromRecipePacket(
                        recipe.id(),
                        arcaneTemplates(recipe),
                        false
                ));
            }
            // No error is ever returned, so JEI treats the transfer as possible regardless of what
            // the player holds.
            return null;
        }
    }

    /**
     * Fills the thaumic pattern encoder's grid in arcane mode instead of a crafting grid.
     */
    private static final class ArcanePatternEncoderTransferHandler implements IRecipeTransferHandler<ThaumicPatternEncoderMenu, RecipeHolder<ArcaneCraftingRecipe>> {
        private final RecipeType<RecipeHolder<ArcaneCraftingRecipe>> recipeType;

        private ArcanePatternEncoderTransferHandler(RecipeType<RecipeHolder<ArcaneCraftingRecipe>> recipeType) {
            this.recipeType = recipeType;
        }

        @Override
        public Class<? extends ThaumicPatternEncoderMenu> getContainerClass() {
            return ThaumicPatternEncoderMenu.class;
        }

        @Override
        public Optional<MenuType<ThaumicPatternEncoderMenu>> getMenuType() {
            return Optional.of(ModMenus.THAUMIC_PATTERN_ENCODER.get());
        }

        @Override
        public RecipeType<RecipeHolder<ArcaneCraftingRecipe>> getRecipeType() {
            return recipeType;
        }

        @Override
        public @Nullable IRecipeTransferError transferRecipe(ThaumicPatternEncoderMenu menu,
                                                              RecipeHolder<ArcaneCraftingRecipe> recipe,
                                                              IRecipeSlotsView recipeSlots,
                                                              Player player,
                                                              boolean maxTransfer,
                                                              boolean doTransfer) {
            if (doTransfer) {
                // The payload carries the encoding mode, the nine slot templates and the result
                // resolved with the client level's registry access.
                PacketDistributor.sendToServer(new ServerboundSetThaumicPatternGridPayload(
                        ThaumicPatternEncodingMode.ARCANE,
                        arcaneTemplates(recipe),
                        recipe.value().getResultItem(player.level().registryAccess())
                ));
            }
            return null;
        }
    }

    private static final class InfusionPatternEncoderTransferHandler implements IRecipeTransferHandler<ThaumicPatternEncoderMenu, RecipeHolder<InfusionRecipe>> {
        private final RecipeType<RecipeHolder<InfusionRecipe>> recipeType;

        private InfusionPatternEncoderTransferHandler(RecipeType<RecipeHolder<InfusionRecipe>> recipeType) {
            this.recipeType = recipeType;
        }

        @Override
        public Class<? extends ThaumicPatternEncoderMenu> getContainerClass() {
            return ThaumicPatternEncoderMenu.class;
        }

        @Override
        public Optional<MenuType<ThaumicPatternEncoderMenu>> getMenuType() {
            return Optional.of(ModMenus.THAUMIC_PATTERN_ENCODER.get());
        }

        @Override
        public RecipeType<RecipeHolder<InfusionRecipe>> getRecipeType() {
            return recipeType;
        }

        @Override
        public @Nullable IRecipeTransferError transferRecipe(ThaumicPatternEncoderMenu menu,
                                                              RecipeHolder<InfusionRecipe> recipe,
                                                              IRecipeSlotsView recipeSlots,
                                                              Player player,
                                                              boolean maxTransfer,
                                                              boolean doTransfer) {
            if (doTransfer) {
                // For infusion the template list is ordered catalyst first, then components; the
                // server side receives the mode to interpret that order.
                PacketDistributor.sendToServer(new ServerboundSetThaumicPatternGridPayload(
                        ThaumicPatternEncodingMode.INFUSION,
                        infusionTemplates(recipe.value()),
                        recipe.value().getResultItem(player.level().registryAccess())
                ));
            }
            return null;
        }
    }

    /**
     * Encodes a crucible recipe as an AE processing pattern in the standard pattern encoding
     * terminal.
     */
    private static final class CruciblePatternEncoderTransferHandler implements IRecipeTransferHandler<PatternEncodingTermMenu, RecipeHolder<CrucibleRecipe>> {
        private final RecipeType<RecipeHolder<CrucibleRecipe>> recipeType;

        private CruciblePatternEncoderTransferHandler(RecipeType<RecipeHolder<CrucibleRecipe>> recipeType) {
            this.recipeType = recipeType;
        }

        @Override
        public Class<? extends PatternEncodingTermMenu> getContainerClass() {
            return PatternEncodingTermMenu.class;
        }

        @Override
        public Optional<MenuType<PatternEncodingTermMenu>> getMenuType() {
            return Optional.of(PatternEncodingTermMenu.TYPE);
        }

        @Override
        public RecipeType<RecipeHolder<CrucibleRecipe>> getRecipeType() {
            return recipeType;
        }

        @Override
        public @Nullable IRecipeTransferError transferRecipe(PatternEncodingTermMenu menu,
                                                              RecipeHolder<CrucibleRecipe> recipe,
                                                              IRecipeSlotsView recipeSlots,
                                                              Player player,
                                                              boolean maxTransfer,
                                                              boolean doTransfer) {
            if (!doTransfer) {
                return null;
            }

            // Every item matching the catalyst becomes one alternative for a single input slot,
            // each at count 1; the filter drops any item that yields no generic stack.
            List<GenericStack> catalystOptions = Arrays.stream(recipe.value().catalyst().getItems())
                    .map(stack -> GenericStack.fromItemStack(stack.copyWithCount(1)))
                    .filter(Objects::nonNull)
                    .toList();
            // The raw result is used with its own count, unlike inputs which are forced to 1.
            var output = GenericStack.fromItemStack(recipe.value().rawResult());
            // If the catalyst has no usable items or the output converts to null, nothing is
            // encoded, yet null is still returned, so JEI shows no error. For example, a catalyst
            // matching three items produces one input slot with three options.
            if (!catalystOptions.isEmpty() && output != null) {
                // List.of around the options makes exactly one input slot; only the catalyst
                // becomes an input.
                EncodingHelper.encodeProcessingRecipe(menu, List.of(catalystOptions), List.of(output));
            }
            return null;
        }
    }

    /**
     * Always returns exactly nine entries, one per 3x3 grid slot, with EMPTY where the recipe has
     * no ingredient.
     */
    private static NonNullList<ItemStack> arcaneTemplates(RecipeHolder<ArcaneCraftingRecipe> recipe) {
        var templates = NonNullList.withSize(9, ItemStack.EMPTY);
        // AE's helper lays the recipe's ingredients out as a 3x3 matrix, so smaller shaped recipes
        // land in the right grid positions instead of being packed from slot 0.
        var ingredients = CraftingRecipeUtil.ensure3by3CraftingMatrix(recipe.value());
        // Bounded by both sizes, so a matrix longer than nine entries is cut off rather than
        // overflowing the template list.
        for (int slot = 0; slot < ingredients.size() && slot < templates.size(); slot++) {
            var template = firstTemplate(ingredients.get(slot));
            if (!template.isEmpty()) {
                templates.set(slot, template);
            }
        }
        return templates;
    }

    /**
     * Produces one entry for the catalyst plus one per component; a recipe with four components
     * gives five entries with the catalyst at index 0.
     */
    private static List<ItemStack> infusionTemplates(InfusionRecipe recipe) {
        var templates = new ArrayList<ItemStack>(1 + recipe.components().size());
        templates.add(firstTemplate(recipe.catalyst()));
        for (var component : recipe.components()) {
            templates.add(firstTemplate(component));
        }
        // firstTemplate never yields null, so List.copyOf cannot reject an element; the result is
        // unmodifiable.
        return List.copyOf(templates);
    }

    /**
     * Picks the first item the ingredient lists, copied at count 1, so later changes to the
     * template cannot touch the ingredient's own stacks; empty ingredients, or ones listing no
     * items, give EMPTY instead of throwing on index 0.
     */
    private static ItemStack firstTemplate(Ingredient ingredient) {
        return ingredient.isEmpty() || ingredient.getItems().length == 0
                ? ItemStack.EMPTY
                : ingredient.getItems()[0].copyWithCount(1);
    }
}
