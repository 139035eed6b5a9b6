// Stand-in for Thaumaturge's own start: registers its content and capability providers once, and keeps the workbench aura sources.
package com.leclowndu93150.thaumaturge;

import com.leclowndu93150.thaumaturge.api.aspect.AspectCapabilities;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.leclowndu93150.thaumaturge.api.aura.AuraHelper;
import com.leclowndu93150.thaumaturge.api.essentia.EssentiaCapabilities;
import com.leclowndu93150.thaumaturge.api.recipe.IWorkbenchAuraSource;
import com.leclowndu93150.thaumaturge.api.recipe.RegisterWorkbenchAuraSourcesEvent;
import com.leclowndu93150.thaumaturge.api.research.IResearchEntry;
import com.leclowndu93150.thaumaturge.content.item.PhialItem;
import com.leclowndu93150.thaumaturge.content.workbench.BlockEntityArcaneWorkbench;
import com.leclowndu93150.thaumaturge.registry.TTBlockEntities;
import com.leclowndu93150.thaumaturge.registry.TTDataComponents;
import com.leclowndu93150.thaumaturge.registry.TTItems;
import com.leclowndu93150.thaumaturge.registry.TTRecipeTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class Thaumaturge {
    /** Thaumaturge's own source: a craft at an arcane workbench drains the aura at the workbench. */
    public static final IWorkbenchAuraSource WORKBENCH_AURA = (context, player, workbench, needed, transaction) ->
            workbench instanceof BlockEntityArcaneWorkbench bench && needed > 0
                    ? (int) AuraHelper.drainVis(bench.getLevel(), bench.getBlockPos(), needed, transaction) : 0;
    private static final List<IWorkbenchAuraSource> AURA_SOURCES = new CopyOnWriteArrayList<>();
    private static volatile boolean auraSourcesPosted;
    private static boolean bootstrapped;

    private Thaumaturge() {}

    /**
     * Registers aspects, research, data components, blocks, block entity types, items and recipe types, and
     * attaches the capability providers of the jar, the furnace and the phial. Runs once; the capability
     * classes call it when first used, so whoever looks a Thaumaturge capability up finds the providers.
     */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        TTAspects.PRIMALS.size();
        IResearchEntry.REGISTRY_KEY.location();
        TTDataComponents.PHIAL_CONTENTS.getId();
        TTItems.PHIAL.get();
        TTRecipeTypes.ARCANE.get();
        var event = new RegisterCapabilitiesEvent();
        event.registerBlockEntity(EssentiaCapabilities.STORAGE, TTBlockEntities.JAR.get(), (jar, side) -> jar);
        event.registerBlockEntity(AspectCapabilities.CONTAINER, TTBlockEntities.JAR.get(), (jar, side) -> jar);
        event.registerBlockEntity(EssentiaCapabilities.STORAGE, TTBlockEntities.ADVANCED_ALCHEMICAL_FURNACE.get(), (furnace, side) -> furnace);
        event.registerItem(EssentiaCapabilities.ITEM_STORAGE, (stack, context) -> PhialItem.storage(stack), TTItems.PHIAL.get());
    }

    /** Called by RegisterWorkbenchAuraSourcesEvent: it is being posted, so auraSources need not post it. */
    public static void markAuraSourcesPosted() { auraSourcesPosted = true; }

    /** Called by RegisterWorkbenchAuraSourcesEvent.register: the event fills Thaumaturge's list of sources. */
    public static void addAuraSource(IWorkbenchAuraSource source) {
        if (!AURA_SOURCES.contains(source)) AURA_SOURCES.add(source);
    }

    /**
     * The sources an arcane craft draws vis from: Thaumaturge's workbench first, then those registered through
     * RegisterWorkbenchAuraSourcesEvent. If nobody posted the event yet, it is posted here on Thaumaturge's mod bus.
     */
    public static List<IWorkbenchAuraSource> auraSources() {
        if (!auraSourcesPosted) {
            var bus = ModList.get().getModContainerById(TTIds.MOD_ID).map(c -> c.getEventBus()).orElse(null);
            if (bus != null) bus.post(new RegisterWorkbenchAuraSourcesEvent());
        }
        List<IWorkbenchAuraSource> sources = new ArrayList<>(AURA_SOURCES.size() + 1);
        sources.add(WORKBENCH_AURA);
        sources.addAll(AURA_SOURCES);
        return sources;
    }
}
