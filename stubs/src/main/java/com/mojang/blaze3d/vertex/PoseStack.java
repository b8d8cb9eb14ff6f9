// Stand-in for Minecraft's pose stack: the translation applied to what is drawn next, and nested
// poses, each a rotation.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();
    private Vec3 translation = Vec3.ZERO;

    public PoseStack() {
        poses.push(new Pose(new Quaternionf()));
    }

    /**
     * Translation is one field kept outside the poses, so popPose never undoes it, unlike
     * Minecraft's PoseStack, where each pose holds its own translation.
     */
    public void translate(float x, float y, float z) {
        translation = translation.add(x, y, z);
    }

    public Vec3 translation() {
        return translation;
    }

    public Pose last() {
        return poses.peek();
    }

    public void pushPose() {
        Quaternionf copy = new Quaternionf().mul(last().rotation);
        poses.push(new Pose(copy));
    }

    public void popPose() {
        poses.pop();
    }

    public boolean clear() {
        return poses.size() == 1;
    }

    public void mulPose(Quaternionf rotation) {
        last().rotation.mul(rotation);
    }

    public static final class Pose {
        final Quaternionf rotation;

        Pose(Quaternionf rotation) {
            this.rotation = rotation;
        }
    }
}
