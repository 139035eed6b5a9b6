/*
 * Registers three AE2-style menu types: the pattern encoder, the arcane terminal and the essentia
 * jar. Each is made by AE2's MenuTypeBuilder from a menu constructor and a host class, then handed
 * to a NeoForge deferred register. register first runs each menu's slot semantics setup and then
 * attaches the register to the mod bus.
 */
package eu.ralrivex.applied_thaumaturgy.registry;

import appeng.menu.implementations.MenuTypeBuilder;

import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalHost;
import eu.ralrivex.applied_thaumaturgy.content.arcane.ArcaneTerminalMenu;
import eu.ralrivex.applied_thaumaturgy.content.essentia.BlockEntityMeEssentiaJar;
import eu.ralrivex.applied_thaumaturgy.content.essentia.MeEssentiaJarMenu;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderMenu;
import eu.ralrivex.applied_thaumaturgy.content.pattern.encoder.ThaumicPatternEncoderPart;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    private ModMenus() {
    }

    /**
     * Private, so other code reaches the menu types only through the holders below.
     */
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            Registries.MENU,
            "applied_thaumaturgy");

    /**
     * buildUnregistered builds the type without registering it, leaving that to MENUS; the id it
     * is given repeats the name passed to MENUS.register, here and in the two entries below.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ThaumicPatternEncoderMenu>> THAUMIC_PATTERN_ENCODER =
            MENUS.register("thaumic_pattern_encoder",
                    () -> MenuTypeBuilder
                            .create(ThaumicPatternEncoderMenu::new, ThaumicPatternEncoderPart.class)
                            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", "thaumic_pattern_encoder")));

    /**
     * This menu is keyed to ArcaneTerminalHost as its host class, while the encoder above is keyed
     * to its part class and the jar below to its block entity class.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ArcaneTerminalMenu>> ARCANE_TERMINAL =
            MENUS.register("arcane_terminal",
                    () -> MenuTypeBuilder
                            .create(ArcaneTerminalMenu::new, ArcaneTerminalHost.class)
                            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", "arcane_terminal")));

    public static final DeferredHolder<MenuType<?>, MenuType<MeEssentiaJarMenu>> ME_ESSENTIA_JAR =
            MENUS.register("me_essentia_jar",
                    () -> MenuTypeBuilder
                            .create(MeEssentiaJarMenu::new, BlockEntityMeEssentiaJar.class)
                            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", "me_essentia_jar")));

    public static void register(IEventBus modBus) {
        // Slot semantics are registered before the menu register is attached.
        ArcaneTerminalMenu.registerSlotSemantics();
        ThaumicPatternEncoderMenu.registerSlotSemantics();
        MeEssentiaJarMenu.registerSlotSemantics();
        MENUS.register(modBus);
    }
}
