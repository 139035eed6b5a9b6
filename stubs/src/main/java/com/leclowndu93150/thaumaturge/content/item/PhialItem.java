// Stand-in for Thaumaturge's PhialItem: a phial holding up to 10 essentia of one aspect in a data component.
package com.leclowndu93150.thaumaturge.content.item;

import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.essentia.IEssentiaItemStorage;
import com.leclowndu93150.thaumaturge.api.essentia.ItemEssentiaTransferResult;
import com.leclowndu93150.thaumaturge.registry.TTDataComponents;
import com.leclowndu93150.thaumaturge.registry.TTItems;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PhialItem extends Item {
    public static final int CAPACITY = 10;

    public PhialItem(Item.Properties properties) { super(properties); }

    public static ItemStack makeFilled(Holder<IAspect> aspect, int amount) {
        ItemStack stack = new ItemStack(TTItems.PHIAL.get());
        if (amount > 0) stack.set(TTDataComponents.PHIAL_CONTENTS.get(), new AspectInstance(aspect, Math.min(CAPACITY, amount)));
        return stack;
    }

    /** The essentia item storage of a phial stack; transfers leave the stack alone and return a changed copy. */
    public static IEssentiaItemStorage storage(ItemStack stack) {
        return new IEssentiaItemStorage() {
            private AspectInstance held() { return stack.get(TTDataComponents.PHIAL_CONTENTS.get()); }

            @Override public AspectList contents() {
                AspectInstance held = held();
                return held == null ? AspectList.EMPTY : AspectList.of(held);
            }

            @Override public ItemEssentiaTransferResult insert(Holder<IAspect> aspect, int amount) {
                AspectInstance held = held();
                if (amount <= 0 || held != null && !sameKey(held.aspect(), aspect)) return none();
                int current = held == null ? 0 : held.amount();
                int moved = Math.min(amount, CAPACITY - current);
                return moved <= 0 ? none() : result(moved, new AspectInstance(aspect, current + moved));
            }

            @Override public ItemEssentiaTransferResult extract(Holder<IAspect> aspect, int amount) {
                AspectInstance held = held();
                if (amount <= 0 || held == null || !sameKey(held.aspect(), aspect)) return none();
                int moved = Math.min(amount, held.amount());
                return result(moved, held.amount() == moved ? null : new AspectInstance(held.aspect(), held.amount() - moved));
            }

            private ItemEssentiaTransferResult none() { return new ItemEssentiaTransferResult(0, stack.copy()); }

            private ItemEssentiaTransferResult result(int moved, AspectInstance contents) {
                ItemStack out = stack.copy();
                if (contents == null) out.remove(TTDataComponents.PHIAL_CONTENTS.get());
                else out.set(TTDataComponents.PHIAL_CONTENTS.get(), contents);
                return new ItemEssentiaTransferResult(moved, out);
            }
        };
    }

    private static boolean sameKey(Holder<IAspect> a, Holder<IAspect> b) {
        return a.unwrapKey().isPresent() ? a.unwrapKey().equals(b.unwrapKey()) : a.value() == b.value();
    }
}
