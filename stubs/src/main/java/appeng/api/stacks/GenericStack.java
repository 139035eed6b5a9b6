// Stand-in for AE2's GenericStack: a key with an amount, saved to and read from a tag.
package appeng.api.stacks;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Rejects a null key; the amount is stored under "#" next to the key's typed tag, and a key that
 * cannot be read gives null.
 */
public record GenericStack(AEKey what, long amount) {
    private static final String AMOUNT_TAG = "#";

    public GenericStack {
        if (what == null) throw new NullPointerException("what");
    }

    public static @Nullable GenericStack fromItemStack(ItemStack stack) {
        AEItemKey key = AEItemKey.of(stack);
        return key == null ? null : new GenericStack(key, stack.getCount());
    }

    public static CompoundTag writeTag(HolderLookup.Provider registries, GenericStack stack) {
        CompoundTag tag = stack.what.toTagGeneric(registries);
        tag.putLong(AMOUNT_TAG, stack.amount);
        return tag;
    }

    public static @Nullable GenericStack readTag(HolderLookup.Provider registries, CompoundTag tag) {
        AEKey key = AEKey.fromTagGeneric(registries, tag);
        return key == null ? null : new GenericStack(key, tag.getLong(AMOUNT_TAG));
    }
}
