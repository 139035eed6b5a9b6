// Stand-in for AE2's AEItemKey: an item with its components (count ignored); equal by item and components.
package appeng.api.stacks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a count-1 copy of a stack; the hash uses only the item, so keys that differ only in
 * components share a bucket, and of(ItemStack) gives null for a null or empty stack. Stacks come
 * back out through toStack, through drop lists cut at the max stack size (at least 1), as a tag
 * under "stack" and as a packet.
 */
public final class AEItemKey extends AEKey {
    private final ItemStack stack;

    private AEItemKey(ItemStack stack) {
        this.stack = stack;
    }

    public static @Nullable AEItemKey of(ItemStack stack) {
        return stack == null || stack.isEmpty() ? null : new AEItemKey(stack.copyWithCount(1));
    }

    public static AEItemKey of(ItemLike item) {
        return new AEItemKey(new ItemStack(item));
    }

    /** The key's own one-item stack; callers must not change it. */
    public ItemStack getReadOnlyStack() {
        return stack;
    }

    public ItemStack toStack() {
        return toStack(1);
    }

    public ItemStack toStack(int count) {
        return count <= 0 ? ItemStack.EMPTY : stack.copyWithCount(count);
    }

    @Override
    public AEKeyType getType() {
        return AEItemKeys.INSTANCE;
    }

    @Override
    public AEKey dropSecondary() {
        return of(stack.getItem());
    }

    @Override
    public CompoundTag toTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.put("stack", stack.saveOptional(registries));
        return tag;
    }

    @Override
    public Object getPrimaryKey() {
        return stack.getItem();
    }

    @Override
    public ResourceLocation getId() {
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    @Override
    public void writeToPacket(RegistryFriendlyByteBuf data) {
        ItemStack.OPTIONAL_STREAM_CODEC.encode(data, stack);
    }

    @Override
    protected Component computeDisplayName() {
        return stack.getHoverName();
    }

    @Override
    public void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos) {
        int max = Math.max(1, stack.getMaxStackSize());
        while (amount > 0) {
            int count = (int) Math.min(amount, max);
            drops.add(stack.copyWithCount(count));
            amount -= count;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean isTagged(TagKey<?> tag) {
        return stack.is((TagKey<Item>) tag);
    }

    @Override
    public <T> @Nullable T get(DataComponentType<T> type) {
        return stack.get(type);
    }

    @Override
    public boolean hasComponents() {
        return !ItemStack.isSameItemSameComponents(stack, new ItemStack(stack.getItem()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEItemKey other && ItemStack.isSameItemSameComponents(stack, other.stack);
    }

    @Override
    public int hashCode() {
        return stack.getItem().hashCode();
    }

    @Override
    public String toString() {
        return getId().toString();
    }
}
