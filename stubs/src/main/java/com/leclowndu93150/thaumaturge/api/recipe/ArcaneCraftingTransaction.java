// Stand-in for Thaumaturge's ArcaneCraftingTransaction: inspects, previews and crafts an arcane recipe, paying vis and crystals.
package com.leclowndu93150.thaumaturge.api.recipe;

import com.leclowndu93150.thaumaturge.Thaumaturge;
import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.transaction.Transaction;
import com.leclowndu93150.thaumaturge.api.transaction.TransactionContext;
import com.leclowndu93150.thaumaturge.content.recipe.workbench.ArcaneCraftingRecipe;
import com.leclowndu93150.thaumaturge.content.wands.WandVisHelper;
import com.leclowndu93150.thaumaturge.content.workbench.SlotWorkbenchWand;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ArcaneCraftingTransaction {
    private ArcaneCraftingTransaction() {}

    public enum Failure { NONE, NOT_SERVER_THREAD, INVALID_CONTEXT, NO_RECIPE, RESEARCH_LOCKED, INGREDIENTS_CHANGED, PAYMENT_UNAVAILABLE }

    /** What the matched recipe asks: its base vis, its crystals, and its ingredients laid out on the 3x3 grid. */
    public record Requirements(int baseVis, AspectList crystals, List<Ingredient> ingredients) {}

    public record Inspection(boolean successful, Failure failure, @Nullable ResourceKey<Recipe<?>> recipeId,
                             @Nullable Requirements requirements, ItemStack output, List<ItemStack> remainders,
                             @Nullable ResearchGateStatus researchStatus) {
        public static Inspection failure(Failure failure) {
            return new Inspection(false, failure, null, null, ItemStack.EMPTY, List.of(), null);
        }
    }

    /** How the craft would be paid: aura vis, crystals left after the wand's share, the wand's centivis per primal. */
    public record Cost(int auraVis, AspectList crystalsNeeded, Map<ResourceKey<IAspect>, Integer> wandCentivis,
                       boolean paidFromWand, boolean affordable) {}

    public record Result(boolean successful, Failure failure, ItemStack output, @Nullable Cost cost,
                         AspectList crystals, List<ItemStack> remainders) {
        public static Result failure(Failure failure) {
            return new Result(false, failure, ItemStack.EMPTY, null, AspectList.EMPTY, List.of());
        }
    }

    public static Inspection inspect(ArcaneWorkbenchContext context, ServerPlayer player, IArcaneCraftingInput input) {
        Match match = match(context, player, input);
        return match.inspection;
    }

    /** Like craft, but every payment is drawn in a transaction that is rolled back. */
    public static Result preview(ArcaneWorkbenchContext context, ServerPlayer player, IArcaneCraftingInput input) {
        Match match = match(context, player, input);
        if (!match.inspection.successful()) return Result.failure(match.inspection.failure());
        Cost cost = cost(match.recipe, input);
        int drawn;
        try (Transaction simulation = Transaction.openNestedOrRoot()) {
            drawn = drawVis(context, player, cost.auraVis(), simulation);
        }
        boolean payable = drawn >= cost.auraVis() && cost.affordable();
        return new Result(payable, payable ? Failure.NONE : Failure.PAYMENT_UNAVAILABLE,
                payable ? match.inspection.output() : ItemStack.EMPTY, cost, cost.crystalsNeeded(), match.inspection.remainders());
    }

    /** Draws the vis through the aura sources and takes grid, crystals and wand through the store, all inside transaction. */
    public static Result craft(ArcaneWorkbenchContext context, ServerPlayer player, IArcaneCraftingInput input,
                               IArcaneCraftingStore store, Transaction transaction) {
        Match match = match(context, player, input);
        if (!match.inspection.successful()) return Result.failure(match.inspection.failure());
        Cost cost = cost(match.recipe, input);
        try (Transaction payment = transaction.openNested()) {
            if (!cost.affordable() || drawVis(context, player, cost.auraVis(), payment) < cost.auraVis()) {
                return new Result(false, Failure.PAYMENT_UNAVAILABLE, ItemStack.EMPTY, cost, cost.crystalsNeeded(), match.inspection.remainders());
            }
            List<ItemStack> grid = new ArrayList<>(9);
            for (int y = 0; y < 3; y++) for (int x = 0; x < 3; x++) grid.add(input.getItem(x, y).copy());
            // The store is handed the wand after paying: a copy with the wand's share spent from it.
            ItemStack wand = input.wandStack().copy();
            WandVisHelper.spendCentivis(wand, cost.wandCentivis());
            var consumption = new IArcaneCraftingStore.Consumption(grid, match.inspection.remainders(), cost.crystalsNeeded(), wand);
            if (!store.consume(consumption, payment)) {
                return new Result(false, Failure.INGREDIENTS_CHANGED, ItemStack.EMPTY, cost, cost.crystalsNeeded(), match.inspection.remainders());
            }
            payment.commit();
        }
        return new Result(true, Failure.NONE, match.inspection.output(), cost, cost.crystalsNeeded(), match.inspection.remainders());
    }

    private record Match(Inspection inspection, @Nullable ArcaneCraftingRecipe recipe) {}

    private static Match match(ArcaneWorkbenchContext context, ServerPlayer player, IArcaneCraftingInput input) {
        if (context == null || player == null || input == null) return new Match(Inspection.failure(Failure.INVALID_CONTEXT), null);
        Level level = context.level();
        if (level.isClientSide()) return new Match(Inspection.failure(Failure.NOT_SERVER_THREAD), null);
        if (player.level() != level || input.width() != 3 || input.height() != 3) {
            return new Match(Inspection.failure(Failure.INVALID_CONTEXT), null);
        }
        RecipeHolder<ArcaneCraftingRecipe> holder = level.getRecipeManager().getRecipeFor(TTRecipeTypes.ARCANE.get(), input, level).orElse(null);
        if (holder == null) return new Match(Inspection.failure(Failure.NO_RECIPE), null);
        ArcaneCraftingRecipe recipe = holder.value();
        ResourceKey<Recipe<?>> id = ResourceKey.create(Registries.RECIPE, holder.id());
        var requirements = new Requirements(recipe.visCost(), recipe.crystalCost(), recipe.gridIngredients());
        ResearchGateStatus status = ResearchGateStatus.of(recipe.researchGate(), player);
        if (status == ResearchGateStatus.LOCKED) {
            return new Match(new Inspection(false, Failure.RESEARCH_LOCKED, id, requirements, ItemStack.EMPTY, List.of(), status), recipe);
        }
        ItemStack output = recipe.assemble(input, level.registryAccess());
        List<ItemStack> remainders = List.copyOf(recipe.getRemainingItems(input));
        return new Match(new Inspection(true, Failure.NONE, id, requirements, output, remainders, status), recipe);
    }

    /** The wand pays whole crystals from its centivis (100 per crystal); the slots must hold the rest. */
    private static Cost cost(ArcaneCraftingRecipe recipe, IArcaneCraftingInput input) {
        ItemStack wand = input.wandStack();
        boolean usableWand = SlotWorkbenchWand.isUsableWand(wand);
        AspectList needed = AspectList.EMPTY;
        Map<ResourceKey<IAspect>, Integer> fromWand = new LinkedHashMap<>();
        for (AspectInstance crystal : recipe.crystalCost().entries()) {
            var key = crystal.aspect().unwrapKey().orElse(null);
            int byWand = usableWand && key != null ? Math.min(crystal.amount(), WandVisHelper.getVis(wand, key) / 100) : 0;
            if (byWand > 0) fromWand.put(key, byWand * 100);
            needed = needed.add(crystal.aspect(), crystal.amount() - byWand);
        }
        return new Cost(recipe.visCost(), needed, Map.copyOf(fromWand), !fromWand.isEmpty(), input.availableCrystals().contains(needed));
    }

    private static int drawVis(ArcaneWorkbenchContext context, ServerPlayer player, int needed, TransactionContext transaction) {
        int drawn = 0;
        for (IWorkbenchAuraSource source : Thaumaturge.auraSources()) {
            if (drawn >= needed) break;
            drawn += Math.max(0, Math.min(needed - drawn, source.supply(context, player, context.workbench(), needed - drawn, transaction)));
        }
        return drawn;
    }
}
