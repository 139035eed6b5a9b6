// Stand-in for JEI's plugin loading: creates the @JeiPlugin classes, keeps what they register, runs transfers and ghost drags.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class StandInJeiHost {
    public static final List<IModPlugin> PLUGINS = new ArrayList<>();
    /** Transfer handlers by the handler's container class, then by recipe type. */
    public static final Map<Class<?>, Map<RecipeType<?>, IRecipeTransferHandler<?, ?>>> TRANSFER_HANDLERS = new LinkedHashMap<>();
    public static final Map<RecipeType<?>, List<ItemStack>> CATALYSTS = new LinkedHashMap<>();
    public static final Map<Class<?>, List<IGhostIngredientHandler<?>>> GHOST_HANDLERS = new LinkedHashMap<>();
    /** Every list of recipe types the recipes view was asked to show, in order. */
    public static final List<List<RecipeType<?>>> SHOWN_RECIPE_TYPES = new ArrayList<>();
    /**
     * This runtime has only the recipes view, and its showTypes just records the requested types
     * and opens no screen, while JEI's runtime offers many more services and shows the recipes
     * screen.
     */
    public static final IJeiRuntime RUNTIME = () -> types -> SHOWN_RECIPE_TYPES.add(List.copyOf(types));
    private static final IRecipeSlotsView NO_SLOTS = new IRecipeSlotsView() {};

    private StandInJeiHost() {}

    public static synchronized void load(List<Class<?>> modClasses) {
        PLUGINS.clear();
        TRANSFER_HANDLERS.clear();
        CATALYSTS.clear();
        GHOST_HANDLERS.clear();
        SHOWN_RECIPE_TYPES.clear();
        for (Class<?> cls : modClasses) {
            if (!cls.isAnnotationPresent(JeiPlugin.class)) continue;
            try {
                var ctor = cls.getDeclaredConstructor();
                ctor.setAccessible(true);
                PLUGINS.add((IModPlugin) ctor.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create JEI plugin " + cls.getName(), e);
            }
        }
        var registration = new Registration();
        PLUGINS.forEach(p -> p.registerRecipeTransferHandlers(registration));
        PLUGINS.forEach(p -> p.registerRecipeCatalysts(registration));
        PLUGINS.forEach(p -> p.registerGuiHandlers(registration));
        PLUGINS.forEach(p -> p.onRuntimeAvailable(RUNTIME));
    }

    /** The handler JEI would pick for this menu class (or its nearest registered superclass) and recipe type. */
    public static Optional<IRecipeTransferHandler<?, ?>> transferHandler(Class<?> menuClass, RecipeType<?> type) {
        for (Class<?> c = menuClass; c != null; c = c.getSuperclass()) {
            var byType = TRANSFER_HANDLERS.get(c);
            if (byType != null && byType.containsKey(type)) return Optional.of(byType.get(type));
        }
        return Optional.empty();
    }

    /** Does JEI's part of a click on the "+" button: finds the handler for the open menu and runs it. */
    @SuppressWarnings("unchecked")
    public static <R> @Nullable IRecipeTransferError transfer(AbstractContainerMenu menu, RecipeType<R> type, R recipe,
                                                              Player player, boolean maxTransfer, boolean doTransfer) {
        var handler = (IRecipeTransferHandler<AbstractContainerMenu, R>) transferHandler(menu.getClass(), type)
                .orElseThrow(() -> new IllegalStateException("no transfer handler for " + menu.getClass().getName() + " and " + type));
        // The handler gets an empty slots view rather than the slots of the shown recipe, which
        // JEI would pass.
        return handler.transferRecipe(menu, recipe, NO_SLOTS, player, maxTransfer, doTransfer);
    }

    /** The drop targets all ghost handlers registered for the screen's class offer for a dragged ingredient. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <I> List<IGhostIngredientHandler.Target<I>> ghostTargets(Screen screen, I ingredient, boolean doStart) {
        ITypedIngredient<I> typed = () -> ingredient;
        List<IGhostIngredientHandler.Target<I>> targets = new ArrayList<>();
        for (var handler : ghostHandlers(screen)) {
            targets.addAll(((IGhostIngredientHandler) handler).getTargetsTyped(screen, typed, doStart));
        }
        return targets;
    }

    /** Ends a ghost drag on the screen: JEI tells each of its handlers. */
    public static void ghostDragEnded(Screen screen) {
        ghostHandlers(screen).forEach(IGhostIngredientHandler::onComplete);
    }

    private static List<IGhostIngredientHandler<?>> ghostHandlers(Screen screen) {
        List<IGhostIngredientHandler<?>> result = new ArrayList<>();
        GHOST_HANDLERS.forEach((cls, handlers) -> {
            if (cls.isInstance(screen)) result.addAll(handlers);
        });
        return result;
    }

    private static final class Registration implements IRecipeTransferRegistration, IRecipeCatalystRegistration, IGuiHandlerRegistration {
        @Override
        public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> recipeType) {
            TRANSFER_HANDLERS.computeIfAbsent(handler.getContainerClass(), c -> new LinkedHashMap<>()).put(recipeType, handler);
        }

        @Override
        public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes) {
            for (RecipeType<?> type : recipeTypes) {
                CATALYSTS.computeIfAbsent(type, t -> new ArrayList<>()).add(catalyst.copy());
            }
        }

        @Override
        public <T extends Screen> void addGhostIngredientHandler(Class<? extends Screen> guiClass, IGhostIngredientHandler<T> handler) {
            GHOST_HANDLERS.computeIfAbsent(guiClass, c -> new ArrayList<>()).add(handler);
        }
    }
}
