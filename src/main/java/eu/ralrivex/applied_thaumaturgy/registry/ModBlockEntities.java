/*
 * Registers the four block entity types under the applied_thaumaturgy namespace, each tied to
 * exactly one block from ModBlocks. Every type is built lazily inside its supplier, so block
 * holders are read only when the registry fires. register must be called with the mod bus before
 * any holder here can resolve.
 */
package eu.ralrivex.applied_thaumaturgy.registry;

import eu.ralrivex.applied_thaumaturgy.content.arcane.BlockEntityArcaneTerminal;
import eu.ralrivex.applied_thaumaturgy.content.essentia.BlockEntityMeEssentiaJar;
import eu.ralrivex.applied_thaumaturgy.content.provider.ThaumicPatternProviderBlockEntity;
import eu.ralrivex.applied_thaumaturgy.content.vis.BlockEntityVisRelayInterface;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    /**
     * Entries are added by the static field initialisers below as the class loads, so this field
     * must stay declared above them; static initialisers run top to bottom, and a lower
     * declaration would still be null when they call it.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "applied_thaumaturgy");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ThaumicPatternProviderBlockEntity>> THAUMIC_PATTERN_PROVIDER =
            BLOCK_ENTITY_TYPES.register("thaumic_pattern_provider",
                    () -> {
                        // Calling get() here needs the block to be registered already; NeoForge
                        // fires block registration before block entity types, so the supplier can
                        // rely on it.
                        var block = ModBlocks.THAUMIC_PATTERN_PROVIDER.get();
                        // The null third argument is the data-fixer type, which vanilla accepts as
                        // null for entries without data fixes.
                        var type = new BlockEntityType<ThaumicPatternProviderBlockEntity>(
                                ThaumicPatternProviderBlockEntity::new,
                                Set.of(block), null);
                        // Bind the block entity type to the block, with a server ticker and no client ticker.
                        block.setBlockEntity(ThaumicPatternProviderBlockEntity.class, type, null,
                                (level, pos, state, be) -> be.serverTick());
                        // Only the thaumic pattern provider does this extra binding step; the
                        // other three suppliers return their type directly.
                        return type;
                    });

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityArcaneTerminal>> ARCANE_TERMINAL =
            BLOCK_ENTITY_TYPES.register("arcane_terminal",
                    () -> new BlockEntityType<BlockEntityArcaneTerminal>(
                            BlockEntityArcaneTerminal::new,
                            Set.of(ModBlocks.ARCANE_TERMINAL.get()), null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityMeEssentiaJar>> ME_ESSENTIA_JAR =
            BLOCK_ENTITY_TYPES.register("me_essentia_jar",
                    () -> new BlockEntityType<BlockEntityMeEssentiaJar>(
                            BlockEntityMeEssentiaJar::new,
                            Set.of(ModBlocks.ME_ESSENTIA_JAR.get()), null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntityVisRelayInterface>> VIS_RELAY_INTERFACE =
            BLOCK_ENTITY_TYPES.register("vis_relay_interface",
                    () -> new BlockEntityType<BlockEntityVisRelayInterface>(
                            BlockEntityVisRelayInterface::new,
                            Set.of(ModBlocks.VIS_RELAY_INTERFACE.get()), null));

    private ModBlockEntities() {}

    /**
     * Attaches the deferred register to the mod event bus; until this runs, get() on any holder in
     * this class fails.
     */
    public static void register(IEventBus modBus) {
        BLOCK_ENTITY_TYPES.register(modBus);
    }
}
