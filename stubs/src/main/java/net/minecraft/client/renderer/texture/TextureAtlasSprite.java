// Stand-in for Minecraft's TextureAtlasSprite: a named region of an atlas; wrap maps 0..1 UVs into that region.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class TextureAtlasSprite {
    private final float u0, u1, v0, v1;

    /**
     * Takes its atlas UV bounds directly, while Minecraft's sprite works them out from its
     * contents, position and atlas size.
     */
    public TextureAtlasSprite(float u0, float u1, float v0, float v1) {
        this.u0 = u0; this.u1 = u1; this.v0 = v0; this.v1 = v1;
    }

    /** u from 0 to 1 across the sprite, as a u of the atlas. */
    public float getU(float u) {
        return u0 + (u1 - u0) * u;
    }

    public float getV(float v) {
        return v0 + (v1 - v0) * v;
    }

    public VertexConsumer wrap(VertexConsumer delegate) {
        return new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                delegate.addVertex(pose, x, y, z);
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                delegate.setUv(getU(u), getV(v));
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int overlay) {
                delegate.setOverlay(overlay);
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                delegate.setLight(light);
                return this;
            }

            @Override
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                delegate.setNormal(pose, x, y, z);
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                delegate.setColor(argb);
                return this;
            }
        };
    }
}
