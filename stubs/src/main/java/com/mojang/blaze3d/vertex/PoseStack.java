// Stand-in for Minecraft's PoseStack: a stack of translate-and-scale poses; nothing is drawn with it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(0, 0, 0, 1, 1, 1));
    }

    public void pushPose() {
        Pose p = last();
        poses.addLast(new Pose(p.tx, p.ty, p.tz, p.sx, p.sy, p.sz));
    }

    public void popPose() {
        if (poses.size() <= 1) throw new IllegalStateException("popPose without pushPose");
        poses.removeLast();
    }

    public void translate(float x, float y, float z) {
        Pose p = last();
        p.tx += x * p.sx;
        p.ty += y * p.sy;
        p.tz += z * p.sz;
    }

    public void scale(float x, float y, float z) {
        Pose p = last();
        p.sx *= x;
        p.sy *= y;
        p.sz *= z;
    }

    public Pose last() {
        return poses.getLast();
    }

    /**
     * A pose here holds only a translation and a per-axis scale, with no rotation, while
     * Minecraft's Pose holds a full pose matrix and a normal matrix.
     */
    public static final class Pose {
        private float tx, ty, tz, sx, sy, sz;

        private Pose(float tx, float ty, float tz, float sx, float sy, float sz) {
            this.tx = tx; this.ty = ty; this.tz = tz; this.sx = sx; this.sy = sy; this.sz = sz;
        }
    }
}
