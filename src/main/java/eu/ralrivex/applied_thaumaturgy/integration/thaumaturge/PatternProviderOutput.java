/*
 * Inserts crafting results into a provider's return inventory all at once or not at all. The item
 * methods turn ItemStacks into GenericStacks keyed by AEItemKey, then hand them to the generic
 * methods. Those merge duplicate keys, copy the current slots and plan placement on a shadow list;
 * a null from any step means rejection. canInsert methods only run the plan, while insert methods
 * then write every planned slot inside one beginBatch/endBatch pair. Because nothing is written
 * until the whole plan fits, a failed insert leaves the inventory untouched.
 */
package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.behaviors.GenericInternalInventory;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Inserts native provider results atomically into one AE2 provider return. */
public final class PatternProviderOutput {
    private PatternProviderOutput() {}

    public static boolean canInsert(GenericInternalInventory inventory, ItemStack stack) {
        return canInsertAll(inventory, List.of(stack));
    }

    public static boolean insert(GenericInternalInventory inventory, ItemStack stack) {
        return insertAll(inventory, List.of(stack));
    }

    public static boolean canInsertAll(GenericInternalInventory inventory, List<ItemStack> stacks) {
        List<GenericStack> produced = fromItems(stacks);
        return produced != null && canInsertGenericAll(inventory, produced);
    }

    public static boolean canInsertGenericAll(GenericInternalInventory inventory,
                                              List<GenericStack> stacks) {
        // A non-insertable inventory refuses even an empty list; an insertable one accepts an
        // empty list.
        if (!inventory.canInsert()) return false;
        List<GenericStack> produced = aggregate(stacks);
        return produced != null && planInsertion(inventory, snapshot(inventory), produced) != null;
    }

    public static boolean insertAll(GenericInternalInventory inventory, List<ItemStack> stacks) {
        List<GenericStack> produced = fromItems(stacks);
        return produced != null && insertGenericAll(inventory, produced);
    }

    public static boolean insertGenericAll(GenericInternalInventory inventory,
                                           List<GenericStack> stacks) {
        if (!inventory.canInsert()) return false;
        List<GenericStack> produced = aggregate(stacks);
        if (produced == null) return false;
        // Planning works from a copy of the current slots, so rejection leaves the inventory
        // unchanged.
        List<GenericStack> current = snapshot(inventory);
        List<GenericStack> planned = planInsertion(inventory, current, produced);
        if (planned == null) return false;

        // Every slot is rewritten, changed or not; finally makes sure endBatch runs even if a
        // setStack throws.
        inventory.beginBatch();
        try {
            for (int slot = 0; slot < planned.size(); slot++) {
                GenericStack stack = planned.get(slot);
                inventory.setStack(slot, stack == null ? null
                        : new GenericStack(stack.what(), stack.amount()));
            }
        } finally {
            inventory.endBatch();
        }
        return true;
    }

    private static @Nullable List<GenericStack> fromItems(List<ItemStack> stacks) {
        List<GenericStack> produced = new ArrayList<>(stacks.size());
        for (ItemStack stack : stacks) {
            // Empty stacks are skipped, so a list of only empty stacks becomes an empty plan that
            // succeeds.
            if (stack.isEmpty()) continue;
            AEItemKey key = AEItemKey.of(stack);
            if (key == null) return null;
            // Example: [3 stone, 5 stone, 2 dirt] aggregates to [8 stone, 2 dirt], kept in
            // first-seen order.
            produced.add(new GenericStack(key, stack.getCount()));
        }
        return aggregate(produced);
    }

    private static @Nullable List<GenericStack> aggregate(List<GenericStack> stacks) {
        Map<AEKey, Long> totals = new LinkedHashMap<>();
        for (GenericStack stack : stacks) {
            // One zero or negative amount rejects the whole batch.
            if (stack.amount() <= 0) return null;
            try {
                totals.merge(stack.what(), stack.amount(), Math::addExact);
            } catch (ArithmeticException overflow) {
                // A key total beyond Long.MAX_VALUE is rejected rather than truncated.
                return null;
            }
        }
        return totals.entrySet().stream()
                .map(entry -> new GenericStack(entry.getKey(), entry.getValue()))
                .toList();
    }

    private static List<GenericStack> snapshot(GenericInternalInventory inventory) {
        ArrayList<GenericStack> result = new ArrayList<>(inventory.size());
        for (int slot = 0; slot < inventory.size(); slot++) {
            GenericStack stack = inventory.getStack(slot);
            result.add(stack == null ? null
                    : new GenericStack(stack.what(), stack.amount()));
        }
        return Collections.unmodifiableList(result);
    }

    private static @Nullable List<GenericStack> planInsertion(
            GenericInternalInventory inventory,
            List<GenericStack> snapshot,
            List<GenericStack> produced) {
        ArrayList<GenericStack> shadow = new ArrayList<>(snapshot);
        for (GenericStack stack : produced) {
            long remaining = stack.amount();
            // The per-slot limit for this key bounds both the top-up and the fresh-slot passes.
            long max = inventory.getMaxAmount(stack.what());

            // Top up slots that already hold this key before using empty ones.
            for (int slot = 0; slot < shadow.size() && remaining > 0; slot++) {
                GenericStack existing = shadow.get(slot);
                if (existing == null || !existing.what().equals(stack.what())) continue;
                // Example: limit 64, a slot holding 60 and 10 to place gives accepted 4, leaving
                // that slot at 64 and 6 for empty slots.
                long accepted = Math.min(remaining, Math.max(0L, max - existing.amount()));
                if (accepted > 0) {
                    shadow.set(slot, new GenericStack(stack.what(), existing.amount() + accepted));
                    remaining -= accepted;
                }
            }

            for (int slot = 0; slot < shadow.size() && remaining > 0; slot++) {
                // Empty slots must also allow the key; slots already holding it are not rechecked.
                if (shadow.get(slot) != null || !inventory.isAllowedIn(slot, stack.what())) continue;
                long accepted = Math.min(remaining, max);
                if (accepted > 0) {
                    shadow.set(slot, new GenericStack(stack.what(), accepted));
                    remaining -= accepted;
                }
            }
            // Any leftover fails the whole plan, discarding shadow changes made for earlier keys
            // too.
            if (remaining != 0L) return null;
        }
        return Collections.unmodifiableList(shadow);
    }
}
