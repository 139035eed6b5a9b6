/*
 * Represents essentia of a single aspect as an AE2 key holding only the aspect's registry key.
 * Saving, packets, id, primary key, equality and hash all come from that one value; the key holds
 * no amount, components, tags or secondary data.
 */
package eu.ralrivex.applied_thaumaturgy.storage;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * AE2 key for the essentia of one aspect. Two keys are equal when they name the same aspect.
 */
public final class EssentiaKey extends AEKey {
    /**
     * Field name shared with the codec in EssentiaKeyType, so toTag and the codec read and write
     * the same entry.
     */
    static final String ID_TAG = "id";

    private final ResourceKey<IAspect> aspectKey;

    public EssentiaKey(ResourceKey<IAspect> aspectKey) {
        this.aspectKey = aspectKey;
    }

    public ResourceKey<IAspect> aspectKey() {
        return aspectKey;
    }

    @Override
    public AEKeyType getType() {
        return EssentiaKeyType.INSTANCE;
    }

    @Override
    public AEKey dropSecondary() {
        // Nothing to strip, because the aspect is the whole key.
        return this;
    }

    @Override
    public CompoundTag toTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // An aspect at location ns:path is saved as the string "ns:path" under the id entry.
        tag.putString(ID_TAG, aspectKey.location().toString());
        return tag;
    }

    @Override
    public Object getPrimaryKey() {
        // The primary key is the aspect key itself, the same value equals compares.
        return aspectKey;
    }

    @Override
    public ResourceLocation getId() {
        return aspectKey.location();
    }

    @Override
    public void writeToPacket(RegistryFriendlyByteBuf data) {
        // Must match EssentiaKeyType.readFromPacket, which reads exactly one ResourceLocation
        // back.
        data.writeResourceLocation(aspectKey.location());
    }

    @Override
    protected Component computeDisplayName() {
        // Only the path is used: an aspect whose path is aqua gives aspect.thaumaturge.aqua
        // whatever its namespace.
        return Component.translatable("aspect.thaumaturge." + aspectKey.location().getPath());
    }

    /**
     * Essentia has no item form, so nothing drops.
     */
    @Override
    public void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos) {
    }

    @Override
    public boolean isTagged(TagKey<?> tag) {
        return false;
    }

    @Override
    public <T> @Nullable T get(DataComponentType<T> type) {
        return null;
    }

    @Override
    public boolean hasComponents() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Equal exactly when the aspect keys are equal, and hashCode uses the same value, so keys
        // behave consistently in hash-based collections.
        return o instanceof EssentiaKey other && aspectKey.equals(other.aspectKey);
    }

    @Override
    public int hashCode() {
        return aspectKey.hashCode();
    }

    @Override
    public String toString() {
        return "essentia:" + aspectKey.location();
    }
}
