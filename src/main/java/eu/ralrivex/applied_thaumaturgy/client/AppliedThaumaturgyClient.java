/*
 * Registers the mod's client-side rendering, screens, tooltips and colours on the client mod bus.
 * Static subscriber methods handle models, menu screens, the jar block entity renderer, item tints
 * and the jar item renderer. Client setup adds a tooltip listener on the game bus and registers
 * the essentia key renderer with AE2. Drive cell models are handed to AE2 once and are also
 * requested as standalone models so they get loaded.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import appeng.api.client.AEKeyRendering;
import appeng.api.client.StorageCellModels;
import appeng.api.util.AEColor;
import appeng.init.client.InitScreens;

import eu.ralrivex.applied_thaumaturgy.AppliedThaumaturgy;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlockEntities;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.registry.ModMenus;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKeyType;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = AppliedThaumaturgy.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AppliedThaumaturgyClient {
    /**
     * Keeps the AE2 cell model mapping to a single registration if the additional-models event
     * fires again. The standalone model requests below run outside this guard, so they repeat on
     * every firing.
     */
    private static boolean storageCellModelsRegistered;

    private AppliedThaumaturgyClient() {}

    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        // ItemTooltipEvent is posted on the game bus, not the mod bus. Adding the listener here
        // means it exists only on the client.
        NeoForge.EVENT_BUS.addListener(AppliedThaumaturgyClient::onItemTooltip);
        // Runs the AE2 key rendering registration on the main thread after the parallel setup
        // dispatch.
        event.enqueueWork(() -> AEKeyRendering.register(
                EssentiaKeyType.INSTANCE,
                EssentiaKey.class,
                new EssentiaKeyRenderHandler()));
    }

    /**
     * Only the first matching branch adds a line. The pattern provider block item and its part
     * share one tooltip key, and other items are left untouched.
     */
    private static void onItemTooltip(final ItemTooltipEvent event) {
        var stack = event.getItemStack();
        if (stack.is(ModItems.THAUMIC_PATTERN_PROVIDER.get())
                || stack.is(ModItems.THAUMIC_PATTERN_PROVIDER_PART.get())) {
            event.getToolTip().add(Component.translatable(
                    "tooltip.applied_thaumaturgy.thaumic_pattern_provider.targets"));
        } else if (stack.is(ModItems.THAUMIC_PATTERN_ENCODER.get())) {
            event.getToolTip().add(Component.translatable(
                    "tooltip.applied_thaumaturgy.thaumic_pattern_encoder"));
        } else if (stack.is(ModItems.ARCANE_TERMINAL.get())) {
            event.getToolTip().add(Component.translatable("tooltip.applied_thaumaturgy.arcane_terminal"));
        } else if (stack.is(ModItems.ME_ESSENTIA_JAR.get())) {
            event.getToolTip().add(Component.translatable("tooltip.applied_thaumaturgy.me_essentia_jar"));
        } else if (stack.is(ModItems.VIS_RELAY_INTERFACE.get())) {
            event.getToolTip().add(Component.translatable("tooltip.applied_thaumaturgy.vis_relay_interface"));
        }
    }

    /**
     * For example, "1k_essentia_cell" gives
     * applied_thaumaturgy:block/drive/cells/1k_essentia_cell. Both the AE2 mapping and the
     * standalone requests use this helper, so their locations match.
     */
    private static ResourceLocation driveModel(final String tier) {
        return ResourceLocation.fromNamespaceAndPath(AppliedThaumaturgy.MOD_ID,
                "block/drive/cells/" + tier);
    }

    @SubscribeEvent
    public static void onRegisterAdditionalModels(final ModelEvent.RegisterAdditional event) {
        if (!storageCellModelsRegistered) {
            StorageCellModels.registerModel(ModItems.ESSENTIA_CELL_1K, driveModel("1k_essentia_cell"));
            StorageCellModels.registerModel(ModItems.ESSENTIA_CELL_4K, driveModel("4k_essentia_cell"));
            StorageCellModels.registerModel(ModItems.ESSENTIA_CELL_16K, driveModel("16k_essentia_cell"));
            StorageCellModels.registerModel(ModItems.ESSENTIA_CELL_64K, driveModel("64k_essentia_cell"));
            StorageCellModels.registerModel(ModItems.ESSENTIA_CELL_256K, driveModel("256k_essentia_cell"));
            StorageCellModels.registerModel(ModItems.CREATIVE_ESSENTIA_CELL, driveModel("creative_essentia_cell"));
            storageCellModelsRegistered = true;
        }
        // Standalone locations make the game load and bake these models even though no block or
        // item state refers to them.
        event.register(ModelResourceLocation.standalone(driveModel("1k_essentia_cell")));
        event.register(ModelResourceLocation.standalone(driveModel("4k_essentia_cell")));
        event.register(ModelResourceLocation.standalone(driveModel("16k_essentia_cell")));
        event.register(ModelResourceLocation.standalone(driveModel("64k_essentia_cell")));
        event.register(ModelResourceLocation.standalone(driveModel("256k_essentia_cell")));
        event.register(ModelResourceLocation.standalone(driveModel("creative_essentia_cell")));
    }

    @SubscribeEvent
    public static void onRegisterScreens(final RegisterMenuScreensEvent event) {
        // Each menu type is bound to its screen constructor and to the JSON style file that lays
        // that screen out.
        InitScreens.register(event, ModMenus.ARCANE_TERMINAL.get(),
                (menu, inventory, title, style) -> new ArcaneTerminalScreen(menu, inventory, title, style),
                "/screens/terminals/applied_thaumaturgy_arcane_terminal.json");
        InitScreens.register(event, ModMenus.THAUMIC_PATTERN_ENCODER.get(),
                (menu, inventory, title, style) -> new ThaumicPatternEncoderScreen(menu, inventory, title, style),
                "/screens/terminals/applied_thaumaturgy_thaumic_pattern_encoder.json");
        InitScreens.register(event, ModMenus.ME_ESSENTIA_JAR.get(),
                (menu, inventory, title, style) -> new MeEssentiaJarScreen(menu, inventory, title, style),
                "/screens/terminals/applied_thaumaturgy_me_essentia_jar.json");
    }

    @SubscribeEvent
    public static void onRegisterBlockEntityRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.ME_ESSENTIA_JAR.get(), MeEssentiaJarRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterItemColors(final RegisterColorHandlersEvent.Item event) {
        // ORs full alpha onto the RGB value AE2 returns for the tint index, so the tint is always
        // fully opaque.
        event.register((stack, tintIndex) -> 0xff000000 | AEColor.TRANSPARENT.getVariantByTintIndex(tintIndex),
                ModItems.ARCANE_TERMINAL.get(),
                ModItems.THAUMIC_PATTERN_ENCODER.get());
    }

    @SubscribeEvent
    public static void onRegisterClientExtensions(final RegisterClientExtensionsEvent event) {
        // One renderer instance is created here and returned for every jar item stack.
        var renderer = new MeEssentiaJarItemRenderer();
        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        }, ModItems.ME_ESSENTIA_JAR);
    }
}
