/*
 * Adapts essentia keys to Applied Energistics' client key rendering: each of the three callbacks
 * looks the key's aspect up in a level's aspect registry through resolve, then draws or names it
 * with the aspect rendering helpers. When there is no level, or the registry has no entry for the
 * key, each callback falls back instead. The fallbacks are a missing-aspect sprite, a
 * missing-aspect quad, or a translatable label carrying the key's id. That way an unknown aspect
 * still shows something.
 */
package eu.ralrivex.applied_thaumaturgy.client;

import appeng.api.client.AEKeyRenderHandler;

import com.leclowndu93150.thaumaturge.api.aspect.AspectComponents;
import com.leclowndu93150.thaumaturge.api.aspect.AspectKnowledge;
import com.leclowndu93150.thaumaturge.api.aspect.AspectKnowledgeAccess;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.leclowndu93150.thaumaturge.api.client.AspectRendering;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import eu.ralrivex.applied_thaumaturgy.storage.EssentiaKey;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * Renders essentia stacks with Thaumaturge's aspect sprites.
 */
final class EssentiaKeyRenderHandler implements AEKeyRenderHandler<EssentiaKey> {
    @Override
    public void drawInGui(Minecraft minecraft, GuiGraphics graphics, int x, int y, EssentiaKey aspect) {
        resolve(minecraft.level, aspect).ifPresentOrElse(
                holder -> AspectRendering.renderGui(graphics, minecraft.font, x, y, holder, 0.0F),
                () -> AspectRendering.renderMissingGui(graphics, x, y));
    }

    @Override
    public void drawOnBlockFace(PoseStack poseStack, MultiBufferSource buffers, EssentiaKey aspect, float scale,
                                int combinedLight, Level level) {
        // Both branches push the pose, offset it 0.01 along Z, scale it uniformly by the caller's
        // scale, draw, and then pop, so the caller's pose stack is returned unchanged.
        resolve(level, aspect).ifPresentOrElse(holder -> {
            poseStack.pushPose();
            poseStack.translate(0.0F, 0.0F, 0.01F);
            poseStack.scale(scale, scale, scale);
            // The render type is chosen from the aspect together with its knowledge state, so both
            // are fetched before a buffer is requested.
            AspectKnowledge knowledge = AspectKnowledgeAccess.of(holder);
            VertexConsumer buffer = buffers.getBuffer(AspectRendering.renderType(holder, knowledge, AspectRendering.BlendMode.ALPHA));
            AspectRendering.renderQuad(poseStack, buffer, holder, 1.0F, false, combinedLight);
            poseStack.popPose();
        }, () -> {
            poseStack.pushPose();
            poseStack.translate(0.0F, 0.0F, 0.01F);
            poseStack.scale(scale, scale, scale);
            VertexConsumer buffer = buffers.getBuffer(AspectRendering.missingRenderType(AspectRendering.BlendMode.ALPHA));
            AspectRendering.renderMissingQuad(poseStack, buffer, 1.0F, combinedLight);
            poseStack.popPose();
        });
    }

    /**
     * Uses the client's current level, which is null outside a world; in that case, as for an
     * unregistered aspect, the result is the missing-aspect text with the key's full id as its
     * argument.
     */
    @Override
    public Component getDisplayName(EssentiaKey aspect) {
        return resolve(Minecraft.getInstance().level, aspect)
                .map(AspectComponents::name)
                .orElseGet(() -> Component.translatable("gui.applied_thaumaturgy.missing_aspect", aspect.aspectKey().location()));
    }

    /**
     * Yields empty in three cases: a null level, no aspect registry in the level's registry
     * access, or no entry for the key; every caller handles these cases the same way.
     */
    private static Optional<Holder.Reference<IAspect>> resolve(Level level, EssentiaKey aspect) {
        if (level == null) return Optional.empty();
        return level.registryAccess().lookup(IAspect.REGISTRY_KEY)
                .flatMap(registry -> registry.get(aspect.aspectKey()));
    }
}
