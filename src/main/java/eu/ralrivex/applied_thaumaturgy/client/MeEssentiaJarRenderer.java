/*
 * Renders a jar block entity's stored essentia as a lit box textured with the animated glow
 * sprite, tinted with the aspect color. When the stored aspect changes, the tint fades over ten
 * game ticks. render keeps one ColorTransition per jar in a weak map keyed by the block entity, so
 * an entry goes away once its jar is no longer referenced elsewhere. A change restarts the fade
 * from the color shown at that moment. renderFluid is static and takes a ready color, so the item
 * renderer reuses it; quad and vertex emit its six faces.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.client.render.blockentity.JarRenderer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import eu.ralrivex.applied_thaumaturgy.content.essentia.BlockEntityMeEssentiaJar;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

/**
 * Renders the stored essentia as a glowing fluid box inside the jar,
 * fading its color when the stored aspect changes.
 */
public final class MeEssentiaJarRenderer implements BlockEntityRenderer<BlockEntityMeEssentiaJar> {
    /**
     * Fade length in game ticks; time is measured as game time plus the partial tick, so the fade
     * advances smoothly between ticks.
     */
    private static final float TRANSITION_TICKS = 10.0F;

    /**
     * Holds the aspect each jar last showed and its fade state; the weak keys stop unloaded jars
     * from being kept alive.
     */
    private final Map<BlockEntityMeEssentiaJar, ColorTransition> transitions = new WeakHashMap<>();

    public MeEssentiaJarRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(BlockEntityMeEssentiaJar jar, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light, int overlay) {
        // Nothing is drawn for an empty jar, a jar without an aspect, or a jar without a level.
        if (jar.amount() <= 0 || jar.aspectKey() == null || jar.getLevel() == null) return;

        // lookupOrThrow throws if the aspect registry is absent; a key missing from the registry
        // yields null and draws nothing.
        Holder<IAspect> aspect = jar.getLevel().registryAccess().lookupOrThrow(IAspect.REGISTRY_KEY)
                .get(jar.aspectKey()).orElse(null);
        if (aspect == null) return;

        // Keeps the aspect's RGB and forces full alpha.
        int targetColor = 0xFF000000 | (aspect.value().color() & 0x00FFFFFF);
        double now = jar.getLevel().getGameTime() + partialTick;
        // On a jar's first render both colors are the target, so a newly seen jar shows its color
        // at once with no fade.
        ColorTransition transition = transitions.computeIfAbsent(jar,
                ignored -> new ColorTransition(jar.aspectKey(), targetColor, targetColor, now));

        // Trace: the aspect changes at now=100 while an older fade is finished, so fromColor
        // becomes the old color and the fade starts at 100; at 105 the jar shows the halfway
        // blend. A change in the middle of a fade starts from the partly blended color, so the
        // color never jumps.
        if (!Objects.equals(transition.aspect, jar.aspectKey())) {
            transition.fromColor = transition.colorAt(now);
            transition.toColor = targetColor;
            transition.aspect = jar.aspectKey();
            transition.start = now;
        }

        renderFluid(transition.colorAt(now), light, poseStack, buffers);
    }

    /**
     * Draws an axis-aligned box spanning 17/64 to 47/64 of the block in X and Z and 3/64 to 35/64
     * in Y. The box is placed relative to the caller's current pose, and color is an ARGB int.
     */
    public static void renderFluid(int color, int light, PoseStack poseStack, MultiBufferSource buffers) {
        float minXZ = 17.0F / 64.0F;
        float maxXZ = 47.0F / 64.0F;
        float bottom = 3.0F / 64.0F;
        float top = 35.0F / 64.0F;

        // wrap remaps the 0–1 UVs given per vertex into this sprite's region of the block atlas.
        TextureAtlasSprite sprite = JarRenderer.ANIMATED_GLOW_MATERIAL.sprite();
        VertexConsumer buffer = sprite.wrap(buffers.getBuffer(Sheets.translucentCullBlockSheet()));
        PoseStack.Pose pose = poseStack.last();

        // Each face lists its corners in an order paired with an outward normal. Because the
        // render type culls back faces, reversing an order would make that face visible only from
        // inside the box.
        quad(buffer, pose,
                minXZ, top, minXZ,
                minXZ, top, maxXZ,
                maxXZ, top, maxXZ,
                maxXZ, top, minXZ,
                color, light, 0.0F, 1.0F, 0.0F);
        quad(buffer, pose,
                minXZ, bottom, minXZ,
                maxXZ, bottom, minXZ,
                maxXZ, bottom, maxXZ,
                minXZ, bottom, maxXZ,
                color, light, 0.0F, -1.0F, 0.0F);
        quad(buffer, pose,
                minXZ, bottom, minXZ,
                minXZ, bottom, maxXZ,
                minXZ, top, maxXZ,
                minXZ, top, minXZ,
                color, light, -1.0F, 0.0F, 0.0F);
        quad(buffer, pose,
                maxXZ, bottom, maxXZ,
                maxXZ, bottom, minXZ,
                maxXZ, top, minXZ,
                maxXZ, top, maxXZ,
                color, light, 1.0F, 0.0F, 0.0F);
        quad(buffer, pose,
                maxXZ, bottom, minXZ,
                minXZ, bottom, minXZ,
                minXZ, top, minXZ,
                maxXZ, top, minXZ,
                color, light, 0.0F, 0.0F, -1.0F);
        quad(buffer, pose,
                minXZ, bottom, maxXZ,
                maxXZ, bottom, maxXZ,
                maxXZ, top, maxXZ,
                minXZ, top, maxXZ,
                color, light, 0.0F, 0.0F, 1.0F);
    }

    /**
     * Corners get UVs (0,1), (0,0), (1,0), (1,1), so the whole sprite is stretched across every
     * face.
     */
    private static void quad(VertexConsumer buffer, PoseStack.Pose pose,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3,
                             int color, int light, float nx, float ny, float nz) {
        vertex(buffer, pose, x0, y0, z0, 0.0F, 1.0F, color, light, nx, ny, nz);
        vertex(buffer, pose, x1, y1, z1, 0.0F, 0.0F, color, light, nx, ny, nz);
        vertex(buffer, pose, x2, y2, z2, 1.0F, 0.0F, color, light, nx, ny, nz);
        vertex(buffer, pose, x3, y3, z3, 1.0F, 1.0F, color, light, nx, ny, nz);
    }

    /**
     * The pose transforms both position and normal, and no overlay is applied.
     */
    private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, int color, int light, float nx, float ny, float nz) {
        buffer.addVertex(pose, x, y, z)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz)
                .setColor(color);
    }

    /**
     * Mutable fade state for one jar: the aspect last seen, the colors the fade runs between, and
     * its start time in game ticks.
     */
    private static final class ColorTransition {
        private ResourceKey<IAspect> aspect;
        private int fromColor;
        private int toColor;
        private double start;

        private ColorTransition(ResourceKey<IAspect> aspect, int fromColor, int toColor, double start) {
            this.aspect = aspect;
            this.fromColor = fromColor;
            this.toColor = toColor;
            this.start = start;
        }

        /**
         * Progress is clamped to 0–1, so a time before start shows fromColor and any time past ten
         * ticks holds toColor. For example, with start 100 and now 104, progress is 0.4, and a red
         * channel fading from 0 to 200 gives 80.
         */
        private int colorAt(double now) {
            float progress = (float) Math.max(0.0D, Math.min(1.0D, (now - start) / TRANSITION_TICKS));
            int r = (int) (((fromColor >> 16) & 0xFF)
                    + (((toColor >> 16) & 0xFF) - ((fromColor >> 16) & 0xFF)) * progress);
            int g = (int) (((fromColor >> 8) & 0xFF)
                    + (((toColor >> 8) & 0xFF) - ((fromColor >> 8) & 0xFF)) * progress);
            int b = (int) ((fromColor & 0xFF) + ((toColor & 0xFF) - (fromColor & 0xFF)) * progress);
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }
}
