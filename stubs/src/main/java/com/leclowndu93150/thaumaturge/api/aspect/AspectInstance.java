// Stand-in for Thaumaturge's AspectInstance: an aspect and an amount.
package com.leclowndu93150.thaumaturge.api.aspect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public record AspectInstance(Holder<IAspect> aspect, int amount) {
    /** An aspect by its registry id (resolved in the aspect registry) and its amount. */
    public static final Codec<AspectInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.comapFlatMap(AspectInstance::resolve,
                    (Holder<IAspect> h) -> h.unwrapKey().orElseThrow().location()).fieldOf("aspect").forGetter(AspectInstance::aspect),
            Codec.INT.fieldOf("amount").forGetter(AspectInstance::amount)
    ).apply(i, AspectInstance::new));

    private static DataResult<Holder<IAspect>> resolve(ResourceLocation id) {
        var holder = TTAspects.REGISTRY.getHolder(net.minecraft.resources.ResourceKey.create(IAspect.REGISTRY_KEY, id));
        return holder.<DataResult<Holder<IAspect>>>map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown aspect " + id));
    }
}
