// Stand-in for Thaumaturge's WandVisHelper: the centivis (vis x 100) a wand holds per primal, in a data component.
package com.leclowndu93150.thaumaturge.content.wands;

import com.leclowndu93150.thaumaturge.api.aspect.AspectList;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.registry.TTDataComponents;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;

public final class WandVisHelper {
    private WandVisHelper() {}

    public static int getVis(ItemStack wand, ResourceKey<IAspect> primal) {
        if (wand.isEmpty()) return 0;
        AspectList vis = wand.getOrDefault(TTDataComponents.WAND_CENTIVIS.get(), AspectList.EMPTY);
        var holder = TTAspects.holder(primal);
        return holder == null ? 0 : vis.amountOf(holder);
    }

    /** Host and test part: sets the wand's centivis of a primal. */
    public static void setVis(ItemStack wand, ResourceKey<IAspect> primal, int centivis) {
        var holder = TTAspects.holder(primal);
        if (holder == null) return;
        AspectList vis = wand.getOrDefault(TTDataComponents.WAND_CENTIVIS.get(), AspectList.EMPTY);
        wand.set(TTDataComponents.WAND_CENTIVIS.get(), vis.add(holder, centivis - vis.amountOf(holder)));
    }

    /** Host part: takes the given centivis out of the wand stack. */
    public static void spendCentivis(ItemStack wand, Map<ResourceKey<IAspect>, Integer> centivis) {
        centivis.forEach((primal, amount) -> setVis(wand, primal, Math.max(0, getVis(wand, primal) - amount)));
    }
}
