// Stand-in for Thaumaturge's data component types: a phial's essentia, a label's aspect, a wand's centivis.
package com.leclowndu93150.thaumaturge.registry;

import com.leclowndu93150.thaumaturge.TTIds;
import com.leclowndu93150.thaumaturge.api.aspect.AspectInstance;
import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class TTDataComponents {
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AspectInstance>> PHIAL_CONTENTS =
            register("phial_contents", AspectInstance.CODEC);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceKey<IAspect>>> LABEL_ASPECT =
            register("label_aspect", ResourceKey.codec(IAspect.REGISTRY_KEY));
    /** A wand's vis per primal, in centivis. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AspectList>> WAND_CENTIVIS =
            register("wand_centivis", AspectList.CODEC);

    private TTDataComponents() {}

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name, Codec<T> codec) {
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, TTIds.rl(name), DataComponentType.<T>builder()
                .persistent(codec).networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(codec)).build());
        return DeferredHolder.create(Registries.DATA_COMPONENT_TYPE, TTIds.rl(name));
    }
}
