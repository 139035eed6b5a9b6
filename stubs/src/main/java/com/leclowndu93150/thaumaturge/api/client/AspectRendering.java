// Stand-in for Thaumaturge's AspectRendering: draws aspect icons in screens and on block faces (the stand-in host draws nothing).
package com.leclowndu93150.thaumaturge.api.client;

import com.leclowndu93150.thaumaturge.api.aspect.AspectKnowledge;
import com.leclowndu93150.thaumaturge.api.aspect.IAspect;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Holder;

public final class AspectRendering {
    public enum BlendMode { ALPHA, ADDITIVE }

    private AspectRendering() {}

    public static void renderGui(GuiGraphics graphics, Font font, int x, int y, Holder<IAspect> aspect, float amount) {}

    public static void renderMissingGui(GuiGraphics graphics, int x, int y) {}

    public static RenderType renderType(Holder<IAspect> aspect, AspectKnowledge knowledge, BlendMode blend) {
        return new RenderType("thaumaturge_aspect_" + aspect.value().tag() + (knowledge.discovered() ? "" : "_unknown") + "_" + blend.name().toLowerCase());
    }

    public static RenderType missingRenderType(BlendMode blend) { return new RenderType("thaumaturge_aspect_missing_" + blend.name().toLowerCase()); }

    public static void renderQuad(PoseStack poseStack, VertexConsumer buffer, Holder<IAspect> aspect, float alpha, boolean glow, int light) {}

    public static void renderMissingQuad(PoseStack poseStack, VertexConsumer buffer, float alpha, int light) {}
}
