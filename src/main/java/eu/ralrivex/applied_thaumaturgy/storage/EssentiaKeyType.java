/*
 * Singleton AE2 key type for essentia that turns aspect ids back into EssentiaKey instances for
 * saving and networking. The codec maps the id field to and from a key through the aspect registry
 * key, and readFromPacket mirrors EssentiaKey.writeToPacket.
 */
package eu.ralrivex.applied_thaumaturgy.storage;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.mojang.serialization.MapCodec;

import eu.ralrivex.applied_thaumaturgy.AppliedThaumaturgy;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The AE2 key type of essentia. A key is saved and sent as the id of its aspect.
 */
public final class EssentiaKeyType extends AEKeyType {
    public static final EssentiaKeyType INSTANCE = new EssentiaKeyType();

    /**
     * Decoding does not look the aspect up in its registry; any id yields a key.
     */
    private static final MapCodec<EssentiaKey> CODEC = ResourceLocation.CODEC.fieldOf(EssentiaKey.ID_TAG)
            .xmap(id -> new EssentiaKey(ResourceKey.create(IAspect.REGISTRY_KEY, id)),
                    key -> key.aspectKey().location());

    private EssentiaKeyType() {
        // The type id has the path essentia in the mod's namespace; the translatable component is
        // the type's display name.
        super(ResourceLocation.fromNamespaceAndPath(AppliedThaumaturgy.MOD_ID, "essentia"), EssentiaKey.class,
                Component.translatable("gui.applied_thaumaturgy.essentia"));
    }

    @Override
    public MapCodec<? extends AEKey> codec() {
        return CODEC;
    }

    @Override
    public @Nullable AEKey readFromPacket(RegistryFriendlyByteBuf input) {
        return new EssentiaKey(ResourceKey.create(IAspect.REGISTRY_KEY, input.readResourceLocation()));
    }

    /**
     * One bus operation moves 10 units of essentia.
     */
    @Override
    public int getAmountPerOperation() {
        return 10;
    }
}
