/*
 * Draws the void black hole as a solid black sphere with a purple glow ring while shader
 * compatibility is active. It injects at the start of the lens renderer's render method and then
 * cancels it, so the lens effect is skipped. The sphere and ring are built as quads by two static
 * helpers that each emit one vertex. When shaders are inactive, the inject returns at once and the
 * original renderer runs unchanged.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.client.ShaderCompatibility;
import com.github.hvnbael.trnightmare.main.entity.beam.DarkestVoidBlackHoleEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While shaders are active, replaces the lens renderer with an opaque cutout sphere and a glowing rim.
 */
@Mixin(
        targets = "com.github.hvnbael.trnightmare.client.blackhole.render.VoidBlackHoleLensRenderer",
        remap = false
)
public abstract class MixinShaderVoidBlackHole {
    @Inject(
            method = "render(Lcom/github/hvnbael/trnightmare/main/entity/beam/DarkestVoidBlackHoleEntity;"
                    + "FFLcom/mojang/blaze3d/vertex/PoseStack;"
                    + "Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void trb$visibleHole(DarkestVoidBlackHoleEntity entity, float entityYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight, CallbackInfo callback) {
        // Returning here without cancelling lets the original lens render proceed as normal.
        if (!ShaderCompatibility.active()) return;
        // The 0.15 floor keeps a zero or tiny entity size from producing an invisible sphere.
        float radius = Math.max(0.15F, entity.getSize());
        PoseStack.Pose last = poseStack.last();
        // Cutout-no-cull draws both faces of every quad. Every vertex samples UV (0.5, 0.5) with a
        // white tint, so the whole sphere shows the single black texel.
        VertexConsumer black = buffers.getBuffer(RenderType.entityCutoutNoCull(ResourceLocation
                .withDefaultNamespace("textures/block/black_concrete.png")));
        // There are 12 stacks from pole to pole and 24 slices around. The four calls emit one
        // quad's corners in order (stack, slice), (stack+1, slice), (stack+1, slice+1), (stack,
        // slice+1). Slice 24 maps to 2π, which closes the seam.
        for (int stack = 0; stack < 12; stack++) {
            for (int slice = 0; slice < 24; slice++) {
                trb$sphere(black, last, radius, stack, slice);
                trb$sphere(black, last, radius, stack + 1, slice);
                trb$sphere(black, last, radius, stack + 1, slice + 1);
                trb$sphere(black, last, radius, stack, slice + 1);
            }
        }

        // A thin additive ring makes the event horizon visible without painting over the black body.
        poseStack.pushPose();
        // Rotating by the camera orientation billboards the ring, so it always faces the viewer
        // around the sphere.
        poseStack.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        last = poseStack.last();
        VertexConsumer ring = buffers.getBuffer(RenderType.entityTranslucentEmissive(ResourceLocation
                .withDefaultNamespace("textures/block/white_concrete.png")));
        int steps = 64;
        for (int segment = 0; segment < steps; segment++) {
            // Dividing by 32 gives a full 2π circle over 64 segments. For example, segment 16
            // gives left = π/2, so its inner vertex lands at (0, radius × 1.01).
            double left = Math.PI * segment / (steps / 2.0D);
            double right = Math.PI * (segment + 1) / (steps / 2.0D);
            // The inner edge sits just outside the sphere at alpha 210 and the outer edge at 1.35×
            // radius at alpha 0, so each quad fades outward.
            trb$ring(ring, last, radius * 1.01F, left, 210);
            trb$ring(ring, last, radius * 1.35F, left, 0);
            trb$ring(ring, last, radius * 1.35F, right, 0);
            trb$ring(ring, last, radius * 1.01F, right, 210);
        }
        // Popping restores the pose for later renderers. Cancelling stops the original lens render
        // after this replacement has been drawn.
        poseStack.popPose();
        callback.cancel();
    }

    /**
     * Emits one sphere vertex at unit-sphere coordinates scaled by radius, with the unit vector as
     * its normal. Stack 0 gives the top pole (y = 1) and stack 12 gives the bottom pole (y = −1).
     */
    private static void trb$sphere(VertexConsumer consumer, PoseStack.Pose last, float radius,
            int stack, int slice) {
        double stackAngle = Math.PI * stack / 12.0D;
        double sliceAngle = Math.PI * slice / 12.0D;
        float x = (float) (Math.sin(stackAngle) * Math.cos(sliceAngle));
        float y = (float) Math.cos(stackAngle);
        float z = (float) (Math.sin(stackAngle) * Math.sin(sliceAngle));
        consumer.addVertex(last, x * radius, y * radius, z * radius)
                .setColor(255, 255, 255, 255)
                .setUv(0.5F, 0.5F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(last, x, y, z);
    }

    /**
     * Emits one ring vertex on a circle in the billboarded XY plane, with a fixed purple tint,
     * caller-chosen alpha and a +Z normal.
     */
    private static void trb$ring(VertexConsumer consumer, PoseStack.Pose last, float radius,
            double angle, int alpha) {
        consumer.addVertex(last, (float) Math.cos(angle) * radius, (float) Math.sin(angle) * radius, 0.0F)
                .setColor(194, 139, 255, alpha)
                .setUv(0.5F, 0.5F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(last, 0.0F, 0.0F, 1.0F);
    }
}
