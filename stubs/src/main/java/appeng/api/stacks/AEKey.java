// Stand-in for AE2's AEKey: the abstract base of every storable key (items, essentia, ...).
package appeng.api.stacks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class AEKey {
    private static final String TYPE_TAG = "#t";

    public abstract AEKeyType getType();

    public abstract AEKey dropSecondary();

    /** The key's own fields; the key type's codec must read them back. */
    public abstract CompoundTag toTag(HolderLookup.Provider registries);

    public abstract Object getPrimaryKey();

    public abstract ResourceLocation getId();

    public abstract void writeToPacket(RegistryFriendlyByteBuf data);

    protected abstract Component computeDisplayName();

    public abstract void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos);

    public abstract boolean isTagged(TagKey<?> tag);

    public abstract <T> @Nullable T get(DataComponentType<T> type);

    public abstract boolean hasComponents();

    public final long getAmountPerOperation() {
        return getType().getAmountPerOperation();
    }

    /** The key's tag plus its type id, so {@link #fromTagGeneric} finds the type again. */
    public final CompoundTag toTagGeneric(HolderLookup.Provider registries) {
        CompoundTag tag = toTag(registries);
        tag.putString(TYPE_TAG, getType().getId().toString());
        return tag;
    }

    public static @Nullable AEKey fromTagGeneric(HolderLookup.Provider registries, CompoundTag tag) {
        AEKeyType type = AEKeyTypes.get(ResourceLocation.parse(tag.getString(TYPE_TAG)));
        return type == null ? null : type.loadKeyFromTag(registries, tag);
    }
}
