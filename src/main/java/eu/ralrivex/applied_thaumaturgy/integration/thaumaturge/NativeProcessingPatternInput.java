package eu.ralrivex.applied_thaumaturgy.integration.thaumaturge;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Converts the exact AE2 inputs accepted by a processing pattern into the
 * concrete input shapes that Thaumaturge's native processors consume.
 */
final class NativeProcessingPatternInput {
    private NativeProcessingPatternInput() {}

    /**
     * Only a one-slot pattern delivering a single item qualifies; a stack of two, or two slots,
     * gives null.
     */
    static @Nullable ItemStack singleItem(IPatternDetails pattern, KeyCounter[] delivered) {
        List<ItemStack> inputs = orderedItems(pattern, delivered);
        return inputs != null && inputs.size() == 1 && inputs.getFirst().getCount() == 1
                ? inputs.getFirst() : null;
    }

    /**
     * Null when any slot is not an item, exceeds int range, or converts to an empty stack; a
     * non-null result is immutable.
     */
    static @Nullable List<ItemStack> orderedItems(IPatternDetails pattern, KeyCounter[] delivered) {
        List<GenericStack> inputs = orderedInputs(pattern, delivered);
        if (inputs == null) return null;
        List<ItemStack> result = new ArrayList<>(inputs.size());
        for (GenericStack input : inputs) {
            // Each input must be an item amount that fits a single ItemStack.
            if (!(input.what() instanceof AEItemKey itemKey)
                    || input.amount() > Integer.MAX_VALUE) return null;
            ItemStack stack = itemKey.toStack((int) input.amount());
            if (stack.isEmpty()) return null;
            result.add(stack);
        }
        return List.copyOf(result);
    }

    /**
     * Returns each delivered input in the pattern's declared slot order, or
     * null when the delivery does not match the pattern.
     */
    static @Nullable List<GenericStack> orderedInputs(IPatternDetails pattern, KeyCounter[] delivered) {
        IPatternDetails.IInput[] patternInputs = pattern.getInputs();
        // A pattern with no inputs, or a delivery with a different slot count, never matches.
        if (patternInputs.length == 0 || patternInputs.length != delivered.length) return null;
        List<GenericStack> result = new ArrayList<>(patternInputs.length);
        for (int slot = 0; slot < patternInputs.length; slot++) {
            GenericStack[] possibleInputs = patternInputs[slot].getPossibleInputs();
            KeyCounter received = delivered[slot];
            // Each slot must receive exactly one key; mixed keys in one slot are rejected.
            if (possibleInputs.length == 0 || received.size() != 1) return null;
            var entry = received.getFirstEntry();
            if (entry == null) return null;
            AEKey actual = entry.getKey();
            long amount = entry.getLongValue();
            // A slot may accept several candidates; the delivered amount must be
            // the slot multiplier times the amount of the matching candidate.
            boolean allowed = amount > 0;
            if (allowed) {
                boolean matched = false;
                for (GenericStack possible : possibleInputs) {
                    if (!possible.what().equals(actual)) continue;
                    try {
                        // With multiplier 4 and candidate amount 16, exactly 64 must arrive; 63 or
                        // 65 fails. An overflowing product counts as no match instead of throwing.
                        matched = Math.multiplyExact(patternInputs[slot].getMultiplier(),
                                possible.amount()) == amount;
                    } catch (ArithmeticException ignored) {
                        matched = false;
                    }
                    if (matched) break;
                }
                allowed = matched;
            }
            if (!allowed) return null;
            result.add(new GenericStack(actual, amount));
        }
        return List.copyOf(result);
    }

    /**
     * Every callback receives exactly one item even when AE2 delivered a
     * larger stack.
     */
    static void forEachCrucibleItem(ItemStack stack, Consumer<ItemStack> operation) {
        // A stack of 3 runs the operation three times on separate one-item copies; an empty stack
        // runs nothing.
        for (int item = 0; item < stack.getCount(); item++) {
            operation.accept(stack.copyWithCount(1));
        }
    }
}
