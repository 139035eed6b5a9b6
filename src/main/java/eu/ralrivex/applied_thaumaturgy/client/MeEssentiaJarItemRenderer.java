/*
 * Draws the jar as an item in two steps. First it renders the block's default-state model, then
 * MeEssentiaJarRenderer.renderFluid draws the fluid box over it. The fluid color cross-fades
 * between aspect colors. cycleColor lists every registered aspect sorted by id, picks a pair from
 * the system clock and eases between them, and blend mixes the two colors per channel.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Holder;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the jar item as its block model with a fluid whose color
 * cycles smoothly through all registered aspects.
 */
public final class MeEssentiaJarItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Length of each fade from one aspect's color to the next; each aspect starts one window of
     * this many seconds.
     */
    private static final double CYCLE_SECONDS = 2.0D;

    public MeEssentiaJarItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                             MultiBufferSource buffers, int light, int overlay) {
        // Items that are not block items draw nothing at all.
        if (!(stack.getItem() instanceof BlockItem blockItem)) return;

        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getBlockRenderer().renderSingleBlock(
                blockItem.getBlock().defaultBlockState(), poseStack, buffers, light, overlay);

        MeEssentiaJarRenderer.renderFluid(cycleColor(minecraft), light, poseStack, buffers);
    }

    /**
     * Recomputed on every call from the wall clock, so all jar items on screen share the same
     * color at any moment.
     */
    private static int cycleColor(Minecraft minecraft) {
        List<Holder<IAspect>> aspects = List.of();
        if (minecraft.level != null) {
            // lookupOrThrow throws if the level lacks the aspect registry. Sorting by the id
            // string keeps the order stable, so the cycle visits aspects in the same sequence
            // every time.
            aspects = minecraft.level.registryAccess().lookupOrThrow(IAspect.REGISTRY_KEY)
                    .listElements()
                    .sorted(Comparator.comparing(holder -> holder.key().location().toString()))
                    .map(holder -> (Holder<IAspect>) holder)
                    .toList();
        }
        // Fallback color used when there is no level or no aspect is registered.
        if (aspects.isEmpty()) return 0xFF6A8AC0;

        // Worked example: nanoTime 7.5e9 gives 7.5 s and cycle 3.75, so index is floorMod(3, size)
        // and progress is 0.75. Smoothstep then turns 0.75 into 0.5625 × 1.5 = 0.84375, so the
        // fade eases in and out instead of moving linearly.
        double seconds = System.nanoTime() / 1_000_000_000.0D;
        double cycle = seconds / CYCLE_SECONDS;
        int index = Math.floorMod((int) Math.floor(cycle), aspects.size());
        float progress = (float) (cycle - Math.floor(cycle));
        progress = progress * progress * (3.0F - 2.0F * progress);

        int from = aspects.get(index).value().color();
        // The modulo wraps the last aspect back to the first, so the cycle loops.
        int to = aspects.get((index + 1) % aspects.size()).value().color();
        return blend(from, to, progress);
    }

    /**
     * Alpha is forced to 0xFF and each channel is interpolated linearly, then truncated. For
     * example, from 0xFF0000 to 0x0000FF at 0.5, red is 255 − 127.5 = 127.5, which becomes 127,
     * and blue is 127.5, which also becomes 127.
     */
    private static int blend(int from, int to, float progress) {
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * progress);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * progress);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * progress);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
