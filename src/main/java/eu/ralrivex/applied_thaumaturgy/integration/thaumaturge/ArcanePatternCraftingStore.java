/*
 * Receives the arcane crafting transaction's consume call and puts the crafted output, the
 * remainders and crystal refunds into the provider's return inventory. consume checks that the
 * grid and remainders match what was delivered and encoded. It merges the returned stacks and
 * plans their insertion on a copy of the inventory, touching nothing. Only when everything fits
 * does it record a journal snapshot with the transaction and write the planned contents. If the
 * transaction reverts, the journal writes the earlier snapshot back. The committed flag makes
 * every later consume on the same store fail.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.behaviors.GenericInternalInventory;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCrystalAccess;
import com.leclowndu93150.thaumaturge.api.recipe.IArcaneCraftingStore;
import com.leclowndu93150.thaumaturge.api.transaction.SnapshotJournal;
import com.leclowndu93150.thaumaturge.api.transaction.TransactionContext;

import eu.ralrivex.applied_thaumaturgy.content.pattern.ArcanePatternData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Transactionally delivers arcane-crafting results into the provider's return inventory. */
final class ArcanePatternCraftingStore implements IArcaneCraftingStore {
    private final List<ItemStack> deliveredGrid;
    private final ArcanePatternData pattern;
    private final GenericInternalInventory output;
    /**
     * Set after the first successful consume, so one store delivers at most one craft's results.
     */
    private boolean committed;

    ArcanePatternCraftingStore(List<ItemStack> deliveredGrid, ArcanePatternData pattern,
                               GenericInternalInventory output) {
        // The grid is copied so later changes to the caller's stacks cannot alter the comparison
        // in consume.
        this.deliveredGrid = deliveredGrid.stream().map(ItemStack::copy).toList();
        this.pattern = pattern;
        this.output = output;
    }

    @Override public boolean consume(Consumption consumption, TransactionContext transaction) {
        if (committed || !ItemStack.listMatches(deliveredGrid, consumption.grid())
                || !ItemStack.listMatches(pattern.remainders(), consumption.remainders())) return false;
        var returned = new ArrayList<ItemStack>();
        returned.add(pattern.output());
        returned.addAll(consumption.remainders());
        try {
            // An overspent crystal cost shows up as an exception from crystalRefunds and becomes a
            // refused consume.
            returned.addAll(crystalRefunds(pattern.crystals(), consumption.crystals()));
        } catch (IllegalStateException invalidCrystalCost) {
            return false;
        }

        var inventorySnapshot = snapshot(output);
        if (!output.canInsert()) return false;
        // A null plan means some stack did not fully fit. The consume then fails without the
        // inventory having been touched.
        var finalSnapshot = planInsertion(output, inventorySnapshot, aggregate(returned));
        if (finalSnapshot == null) return false;

        // The snapshot is recorded before the inventory is written, so a revert restores the
        // pre-craft contents; in the other order it would capture the changed inventory.
        inventoryJournal.updateSnapshots(transaction);
        applyInventory(finalSnapshot);
        committed = true;
        return true;
    }

    private final SnapshotJournal<List<GenericStack>> inventoryJournal = new SnapshotJournal<>() {
        @Override protected List<GenericStack> createSnapshot() {
            return snapshot(output);
        }

        @Override protected void revertToSnapshot(List<GenericStack> values) {
            applyInventory(values);
        }
    };

    /**
     * Writes each slot from the list, relying on the list having one entry per inventory slot, as
     * snapshot and planInsertion produce. Batching groups the writes into one update.
     */
    private void applyInventory(List<GenericStack> stacks) {
        output.beginBatch();
        try {
            for (int slot = 0; slot < stacks.size(); ++slot) {
                var stack = stacks.get(slot);
                output.setStack(slot, stack == null ? null : new GenericStack(stack.what(), stack.amount()));
            }
        } finally {
            output.endBatch();
        }
    }

    /**
     * Merges stacks of the same item into one total in first-seen order, skipping empty or keyless
     * stacks; an output of X×1 plus a remainder of X×1 becomes one stack X×2.
     */
    private static List<GenericStack> aggregate(List<ItemStack> stacks) {
        var totals = new LinkedHashMap<AEKey, Long>();
        for (var stack : stacks) {
            var key = AEItemKey.of(stack);
            if (key == null || stack.getCount() <= 0) continue;
            totals.merge(key, (long) stack.getCount(), Long::sum);
        }
        return totals.entrySet().stream()
                .map(entry -> new GenericStack(entry.getKey(), entry.getValue()))
                .toList();
    }

    /**
     * For encoded {Aer 4, Ignis 2} and consumed {Aer 3}, the refunds are crystals of Aer 1 and
     * Ignis 2. Any consumed aspect above its encoded amount throws.
     */
    private static List<ItemStack> crystalRefunds(AspectList encoded, AspectList consumed) {
        for (var entry : consumed.entries()) {
            if (encoded.amountOf(entry.aspect()) < entry.amount()) {
                throw new IllegalStateException("Arcane crystal cost exceeded encoded pattern requirements");
            }
        }
        var refunds = new ArrayList<ItemStack>();
        for (var entry : encoded.entries()) {
            int refund = entry.amount() - consumed.amountOf(entry.aspect());
            if (refund > 0) {
                refunds.add(EssentiaCrystalAccess.create(entry.aspect(), refund));
            }
        }
        return refunds;
    }

    /**
     * Copies every slot into a read-only list, keeping empty slots as null so slot indexes line
     * up.
     */
    private static List<GenericStack> snapshot(GenericInternalInventory inventory) {
        var result = new ArrayList<GenericStack>(inventory.size());
        for (int slot = 0; slot < inventory.size(); ++slot) {
            var stack = inventory.getStack(slot);
            result.add(stack == null ? null : new GenericStack(stack.what(), stack.amount()));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Fills a copy of the snapshot: first it tops up slots already holding the key, then it uses
     * empty slots that allow it, each capped at getMaxAmount. With a max of 64, a slot holding
     * X×60 and 10 X produced, that slot rises to 64 and 6 go to the first allowed empty slot.
     */
    @Nullable
    private static List<GenericStack> planInsertion(GenericInternalInventory inventory,
                                                    List<GenericStack> snapshot,
                                                    List<GenericStack> produced) {
        var shadow = new ArrayList<>(snapshot);
        for (var stack : produced) {
            long remaining = stack.amount();
            long max = inventory.getMaxAmount(stack.what());
            for (int slot = 0; slot < shadow.size() && remaining > 0; ++slot) {
                var existing = shadow.get(slot);
                if (existing == null || !existing.what().equals(stack.what())) continue;
                long accepted = Math.min(remaining, Math.max(0L, max - existing.amount()));
                if (accepted <= 0) continue;
                shadow.set(slot, new GenericStack(stack.what(), existing.amount() + accepted));
                remaining -= accepted;
            }
            for (int slot = 0; slot < shadow.size() && remaining > 0; ++slot) {
                if (shadow.get(slot) != null || !inventory.isAllowedIn(slot, stack.what())) continue;
                long accepted = Math.min(remaining, max);
                if (accepted <= 0) continue;
                shadow.set(slot, new GenericStack(stack.what(), accepted));
                remaining -= accepted;
            }
            // Any stack left partly unplaced rejects the whole plan, so delivery is all or
            // nothing.
            if (remaining != 0) return null;
        }
        return Collections.unmodifiableList(shadow);
    }
}
