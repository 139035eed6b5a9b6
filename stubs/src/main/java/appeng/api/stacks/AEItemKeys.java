// Stand-in for AE2's item key type (ae2:i): reads item keys from tags and packets.
package appeng.api.stacks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Packet and tag reads decode an optional stack and pass it through AEItemKey.of, so an empty
 * stack yields a null key.
 */
final class AEItemKeys extends AEKeyType {
    static final AEItemKeys INSTANCE = new AEItemKeys();
    private static final MapCodec<AEItemKey> CODEC = ItemStack.CODEC.fieldOf("stack")
            .xmap(AEItemKey::of, AEItemKey::getReadOnlyStack);

    private AEItemKeys() {
        super(ResourceLocation.fromNamespaceAndPath("ae2", "i"), AEItemKey.class, Component.translatable("key.ae2.items"));
    }

    @Override
    public MapCodec<? extends AEKey> codec() {
        return CODEC;
    }

    @Override
    public @Nullable AEKey readFromPacket(RegistryFriendlyByteBuf input) {
        return AEItemKey.of(ItemStack.OPTIONAL_STREAM_CODEC.decode(input));
    }

    @Override
    public @Nullable AEKey loadKeyFromTag(HolderLookup.Provider registries, CompoundTag tag) {
        return AEItemKey.of(ItemStack.parseOptional(registries, tag.getCompound("stack")));
    }
}
