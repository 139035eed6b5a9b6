/*
 * Exercises the mod's client rendering in a world from TestWorld: the essentia key render handler,
 * item tooltips, storage cell models and item tints, and the jar's block entity and item
 * renderers. A recording MultiBufferSource catches the render type names and vertex colours that
 * drawing produces, so the tests assert on what would be drawn rather than on pixels. The client
 * level on the shared Minecraft instance is reset after each test.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import static com.leclowndu93150.thaumaturge.api.aspect.TTAspects.AQUA;
import static com.leclowndu93150.thaumaturge.api.aspect.TTAspects.IGNIS;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.client.AEKeyRendering;
import appeng.api.client.StorageCellModels;
import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.aspect.TTAspects;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import eu.ralrivex.applied_thaumaturgy.TestWorld;
import eu.ralrivex.applied_thaumaturgy.content.essentia.BlockEntityMeEssentiaJar;
import eu.ralrivex.applied_thaumaturgy.registry.ModBlocks;
import eu.ralrivex.applied_thaumaturgy.registry.ModItems;
import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientRenderingTest {
    private static final BlockPos POS = new BlockPos(2, 0, 2);
    private final Minecraft mc = Minecraft.getInstance();
    /** What the recording buffers took: render type names and vertex colours. */
    private final List<String> types = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    /**
     * Each buffer request is logged by render type name and answered with a proxy VertexConsumer
     * that logs every setColor argument and returns itself, so chained vertex calls keep going.
     */
    private final MultiBufferSource buffers = type -> {
        types.add(type.toString());
        return (VertexConsumer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {VertexConsumer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setColor")) colors.add((Integer) args[0]);
                    return proxy;
                });
    };

    @AfterEach
    void noClientLevel() {
        // Minecraft.getInstance is shared by all tests, so a level left set here would carry into
        // the next test.
        mc.level = null;
    }

    @Test
    void essentiaKeysAreNamedAndDrawnThroughTheRegisteredHandler() {
        // TestWorld starts the launcher that loads the mod; drawOnBlockFace then needs the
        // ClientLevel set next.
        new TestWorld();
        mc.level = new ClientLevel(Level.OVERWORLD);
        var key = new EssentiaKey(AQUA);
        // The handler must be the one registered for essentia, found through the key.
        var handler = assertInstanceOf(EssentiaKeyRenderHandler.class, AEKeyRendering.get(key));
        assertEquals(Component.translatable("aspect.thaumaturge.aqua"), handler.getDisplayName(key));
        // drawInGui only has to run without throwing; it takes no buffer source, so it adds
        // nothing to types.
        handler.drawInGui(mc, new GuiGraphics(), 0, 0, key);
        handler.drawOnBlockFace(new PoseStack(), buffers, key, 0.5F, 15, mc.level);
        // An aspect the registry lacks keeps its id in the name and draws the missing sprite.
        var unknown = new EssentiaKey(ResourceKey.create(IAspect.REGISTRY_KEY, ResourceLocation.fromNamespaceAndPath("test", "none")));
        assertEquals(Component.translatable("gui.applied_thaumaturgy.missing_aspect", unknown.aspectKey().location()), handler.getDisplayName(unknown));
        handler.drawOnBlockFace(new PoseStack(), buffers, unknown, 0.5F, 15, mc.level);
        // One entry per drawOnBlockFace call: aqua's render type, then the missing sprite's for
        // the unknown aspect.
        assertEquals(List.of("thaumaturge_aspect_aqua_alpha", "thaumaturge_aspect_missing_alpha"), types);
    }

    @Test
    void itemTooltipsAddTheirOneLine() {
        new TestWorld();
        // Map.of needs distinct items; the provider block and its part share one tooltip key, and
        // the 1k cell expects no line.
        var expected = Map.of(ModItems.THAUMIC_PATTERN_PROVIDER.get(), "thaumic_pattern_provider.targets",
                ModItems.THAUMIC_PATTERN_PROVIDER_PART.get(), "thaumic_pattern_provider.targets",
                ModItems.THAUMIC_PATTERN_ENCODER.get(), "thaumic_pattern_encoder",
                ModItems.ARCANE_TERMINAL.get(), "arcane_terminal",
                ModItems.ME_ESSENTIA_JAR.get(), "me_essentia_jar",
                ModItems.VIS_RELAY_INTERFACE.get(), "vis_relay_interface",
                ModItems.ESSENTIA_CELL_1K.get(), "");
        expected.forEach((item, line) -> {
            var lines = new ArrayList<Component>();
            // Posting with a null player and an empty list shows that the handlers add exactly
            // their own line and nothing else for each item.
            NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item), null, lines));
            // An empty string expects no line; arcane_terminal expects exactly
            // tooltip.applied_thaumaturgy.arcane_terminal.
            assertEquals(line.isEmpty() ? List.of() : List.of(Component.translatable("tooltip.applied_thaumaturgy." + line)), lines);
        });
    }

    @Test
    void cellModelsAndItemTintsAreRegistered() {
        new TestWorld();
        var model = ResourceLocation.fromNamespaceAndPath("applied_thaumaturgy", "block/drive/cells/creative_essentia_cell");
        assertEquals(model, StorageCellModels.models().get(ModItems.CREATIVE_ESSENTIA_CELL.get()));
        // A resource reload posts the event again: the models are asked for again, the cell mapping is kept.
        AppliedThaumaturgyClient.onRegisterAdditionalModels(new ModelEvent.RegisterAdditional());
        assertTrue(ModelEvent.RegisterAdditional.getModels().contains(ModelResourceLocation.standalone(model)));
        // Tint index 1 of the terminal and index 3 of the encoder, both opaque ARGB values.
        assertEquals(0xFF1B1B1B, mc.getItemColors().getColor(new ItemStack(ModItems.ARCANE_TERMINAL.get()), 1));
        assertEquals(0xFFE5E5E5, mc.getItemColors().getColor(new ItemStack(ModItems.THAUMIC_PATTERN_ENCODER.get()), 3));
    }

    @Test
    void theJarRenderersDrawTheEssentiaOfTheGrid() {
        var w = new TestWorld();
        w.level.setBlock(POS, ModBlocks.ME_ESSENTIA_JAR.get().defaultBlockState(), Block.UPDATE_ALL);
        // One server tick runs the jar's ticker before its grid is reached.
        w.tick(1);
        var jar = (BlockEntityMeEssentiaJar) w.level.getBlockEntity(POS);
        // The grid is powered before any essentia goes in.
        jar.getGridNode(null).getGrid().getEnergyService().injectPower(1000, Actionable.MODULATE);
        var storage = jar.getGridNode(null).getGrid().getStorageService().getInventory();
        storage.insert(new EssentiaKey(AQUA), 20, Actionable.MODULATE, IActionSource.empty());
        // Ten ticks let refreshDisplay pick up the 20 aqua before the first render.
        w.tick(10);
        var renderer = mc.getBlockEntityRenderDispatcher().getRenderer(jar);
        renderer.render(jar, 0, new PoseStack(), buffers, 15, 0);
        // 24 coloured vertices per render, every one in aqua's opaque colour.
        assertEquals(24, colors.size());
        assertEquals(List.of(color(AQUA)), colors.stream().distinct().toList());

        // Another aspect fades in from the colour shown over 10 ticks.
        storage.extract(new EssentiaKey(AQUA), 20, Actionable.MODULATE, IActionSource.empty());
        storage.insert(new EssentiaKey(IGNIS), 20, Actionable.MODULATE, IActionSource.empty());
        w.tick(10);
        colors.clear();
        renderer.render(jar, 0, new PoseStack(), buffers, 15, 0);
        w.tick(10);
        renderer.render(jar, 0, new PoseStack(), buffers, 15, 0);
        // distinct keeps first-seen order, so the first render starts with aqua and ignis is the
        // only other colour recorded across both renders.
        assertEquals(List.of(color(AQUA), color(IGNIS)), colors.stream().distinct().toList());

        colors.clear();
        var item = new ItemStack(ModItems.ME_ESSENTIA_JAR.get());
        IClientItemExtensions.of(item.getItem()).getCustomRenderer().renderByItem(item, ItemDisplayContext.GUI, new PoseStack(), buffers, 15, 0);
        // The item renderer records the same 24 coloured vertices as the block renderer.
        assertEquals(24, colors.size());
    }

    private static int color(ResourceKey<IAspect> aspect) {
        // Forces full alpha onto the aspect's RGB, so 0x123456 becomes 0xFF123456, matching what
        // the renderers record.
        return 0xFF000000 | TTAspects.REGISTRY.get(aspect).color();
    }
}
