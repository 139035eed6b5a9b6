/*
 * Declares the four mod blocks through a NeoForge block register, each built from its own
 * constructor reference. The holders are read by ModBlockEntities and ModItems, so register must
 * attach this register to the mod bus before they resolve.
 */
package eu.ralrivex.applied_thaumaturgy.registry;

import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalBlock;
import eu.ralrivex.applied_thaumaturgy.content.essentia.MeEssentiaJarBlock;
import eu.ralrivex.applied_thaumaturgy.content.provider.ThaumicPatternProviderBlock;
import eu.ralrivex.applied_thaumaturgy.content.vis.VisRelayInterfaceBlock;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("applied_thaumaturgy");

    /**
     * registerBlock creates fresh block properties and passes them to the constructor; the same id
     * strings are reused for the matching block entity types and block items.
     */
    public static final DeferredBlock<ThaumicPatternProviderBlock> THAUMIC_PATTERN_PROVIDER =
            BLOCKS.registerBlock("thaumic_pattern_provider", ThaumicPatternProviderBlock::new);

    public static final DeferredBlock<ArcaneTerminalBlock> ARCANE_TERMINAL =
            BLOCKS.registerBlock("arcane_terminal", ArcaneTerminalBlock::new);

    public static final DeferredBlock<MeEssentiaJarBlock> ME_ESSENTIA_JAR =
            BLOCKS.registerBlock("me_essentia_jar", MeEssentiaJarBlock::new);

    public static final DeferredBlock<VisRelayInterfaceBlock> VIS_RELAY_INTERFACE =
            BLOCKS.registerBlock("vis_relay_interface", VisRelayInterfaceBlock::new);

    private ModBlocks() {}

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
