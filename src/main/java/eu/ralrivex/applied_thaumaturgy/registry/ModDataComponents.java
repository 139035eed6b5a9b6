/*
 * Registers the data component types the mod stores on item stacks: two pattern payloads and a
 * linked position. Each type gets a codec for saving and a stream codec for syncing to clients.
 * The register is private and reachable only through register, which must run on the mod bus
 * before the holders resolve.
 */
package eu.ralrivex.applied_thaumaturgy.registry;

import eu.ralrivex.applied_thaumaturgy.content.pattern.ArcanePatternData;
import eu.ralrivex.applied_thaumaturgy.content.pattern.InfusionPatternData;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    private ModDataComponents() {}

    private static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "applied_thaumaturgy");

    /**
     * persistent saves the component with the stack and networkSynchronized sends it to clients;
     * dropping either would lose the pattern data on save or leave clients without it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ArcanePatternData>>
            ARCANE_PATTERN = COMPONENTS.registerComponentType("arcane_pattern",
                    b -> b.persistent(ArcanePatternData.CODEC).networkSynchronized(ArcanePatternData.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<InfusionPatternData>>
            INFUSION_PATTERN = COMPONENTS.registerComponentType("infusion_pattern",
                    b -> b.persistent(InfusionPatternData.CODEC).networkSynchronized(InfusionPatternData.STREAM_CODEC));

    /**
     * The linked vis relay position. A GlobalPos is used so the link keeps its dimension.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GlobalPos>>
            VIS_RELAY_LINK = COMPONENTS.registerComponentType("vis_relay_link",
                    b -> b.persistent(GlobalPos.CODEC).networkSynchronized(GlobalPos.STREAM_CODEC));

    public static void register(IEventBus modBus) {
        COMPONENTS.register(modBus);
    }
}
