// Stand-in for TR Nightmare's black hole lens renderer: the hole is one camera-facing quad drawn
// with the end portal shader, which shader packs replace.
package com.github.hvnbael.trnightmare.client.blackhole.render;

import com.github.hvnbael.trnightmare.main.entity.beam.DarkestVoidBlackHoleEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class VoidBlackHoleLensRenderer {
    public void render(DarkestVoidBlackHoleEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        float size = entity.getSize();
        PoseStack.Pose last = poseStack.last();
        VertexConsumer lens = buffers.getBuffer(RenderType.endPortal());
        float[][] corners = {{-size, -size}, {size, -size}, {size, size}, {-size, size}};
        for (float[] corner : corners) {
            lens.addVertex(last, corner[0], corner[1], 0.0F).setColor(255, 255, 255, 255).setUv(0.5F, 0.5F)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(last, 0.0F, 0.0F, 1.0F);
        }
    }
}
