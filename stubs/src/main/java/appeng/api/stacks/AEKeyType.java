// Stand-in for AE2's AEKeyType: one kind of key (items, essentia), with its id, codec and amounts.
package appeng.api.stacks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Only the id and key class are kept: the description given to the constructor is dropped in this
 * stub, while AE2's AEKeyType stores it and returns it from getDescription().
 */
public abstract class AEKeyType {
    public static final ResourceKey<Registry<AEKeyType>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("ae2", "keytypes"));

    private final ResourceLocation id;
    private final Class<? extends AEKey> keyClass;

    protected AEKeyType(ResourceLocation id, Class<? extends AEKey> keyClass, Component description) {
        this.id = id;
        this.keyClass = keyClass;
    }

    public static AEKeyType items() {
        return AEItemKeys.INSTANCE;
    }

    public final ResourceLocation getId() {
        return id;
    }

    public final Class<? extends AEKey> getKeyClass() {
        return keyClass;
    }

    public abstract MapCodec<? extends AEKey> codec();

    public abstract @Nullable AEKey readFromPacket(RegistryFriendlyByteBuf input);

    public int getAmountPerOperation() {
        return 1;
    }

    public int getAmountPerByte() {
        return 8;
    }

    /** Reads a key written by {@link AEKey#toTag} through this type's codec; null if it does not parse. */
    public @Nullable AEKey loadKeyFromTag(HolderLookup.Provider registries, CompoundTag tag) {
        return codec().decode(tag).result().orElse(null);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
