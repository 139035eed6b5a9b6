// Stand-in for Thaumaturge's IResearchEntry: a research entry with its name key, and the research registry.
package com.leclowndu93150.thaumaturge.api.research;

import com.leclowndu93150.thaumaturge.TTIds;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface IResearchEntry {
    /** Reading this key creates the research registry with its entries. */
    ResourceKey<Registry<IResearchEntry>> REGISTRY_KEY = Entries.KEY;

    String nameKey();

    /** A research entry known only by its name key. */
    record Entry(String nameKey) implements IResearchEntry {}

    /** The research registry (it adds itself to BuiltInRegistries.REGISTRY) and the entries the stand-in knows. */
    final class Entries {
        static final ResourceKey<Registry<IResearchEntry>> KEY = ResourceKey.createRegistryKey(TTIds.rl("research"));
        public static final MappedRegistry<IResearchEntry> REGISTRY = new MappedRegistry<>(KEY);

        static {
            for (String id : new String[] {"arcane_crafting", "infusion", "crucible", "essentia_smelter_void"}) {
                Registry.register(REGISTRY, TTIds.rl(id), new Entry("research.thaumaturge." + id));
            }
        }

        private Entries() {}
    }
}
