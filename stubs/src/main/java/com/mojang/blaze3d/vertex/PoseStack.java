// Stand-in for Minecraft's pose stack: the translation applied to what is drawn next.
package com.mojang.blaze3d.vertex;

import net.minecraft.world.phys.Vec3;

public class PoseStack {
    private Vec3 translation = Vec3.ZERO;

    public void translate(float x, float y, float z) {
        translation = translation.add(x, y, z);
    }

    public Vec3 translation() {
        return translation;
    }
}
