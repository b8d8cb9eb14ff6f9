/*
 * Checks the plain render types that replace trnightmare's shader-based effects. The mist model
 * and both Soul Gluttony helpers must return translucent emissive types. The void black hole lens
 * renderer must draw a simple sphere and rim. Its output is captured through a MultiBufferSource
 * whose consumers only count vertices per render type and accept and ignore colour, UV, overlay,
 * light and normal calls.
 */
package com.chad.tensurarebalance.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.hvnbael.trnightmare.client.blackhole.render.VoidBlackHoleLensRenderer;
import com.github.hvnbael.trnightmare.client.event.SoulGluttonyShaders;
import com.github.hvnbael.trnightmare.client.render.entity.AzathothGluttonyMistModel;
import com.github.hvnbael.trnightmare.main.entity.beam.DarkestVoidBlackHoleEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ShaderFallbackTest {

    /** Counts the vertices each render type receives. */
    private record Counter(Map<RenderType, Integer> counts, RenderType type) implements VertexConsumer {
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            // merge starts a type at 1 and adds 1 for each later vertex.
            counts.merge(type, 1, Integer::sum);
            return this;
        }

        /**
         * The setters return this so the renderer's chained vertex calls keep working.
         */
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        public VertexConsumer setLight(int light) {
            return this;
        }

        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }
    }

    @Test
    void withShaderPacksTheEffectsDrawWithPlainRenderTypes() {
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("trnightmare", "textures/entity/soul_gluttony.png");
        // Unpatched, these are the end portal and eyes shaders.
        assertEquals(RenderType.entityTranslucentEmissive(ResourceLocation.withDefaultNamespace("textures/entity/end_portal.png")),
                new AzathothGluttonyMistModel().getRenderType(texture));
        assertEquals(RenderType.entityTranslucentEmissive(texture), SoulGluttonyShaders.nebula(texture));
        assertEquals(RenderType.entityTranslucentEmissive(texture), SoulGluttonyShaders.eyes(texture));

        Map<RenderType, Integer> vertices = new HashMap<>();
        // A new Counter is made on every buffer request, but requests for the same type still add
        // into one map entry.
        MultiBufferSource buffers = type -> new Counter(vertices, type);
        PoseStack poses = new PoseStack();
        // The entity is created with a null level, and both float arguments and the packed light
        // are 0.
        new VoidBlackHoleLensRenderer().render(DarkestVoidBlackHoleEntity.TYPE.create(null), 0.0F, 0.0F, poses, buffers, 0);
        // A black sphere of 12 x 24 quads and a rim of 64, instead of the lens.
        assertEquals(Map.of(RenderType.entityCutoutNoCull(ResourceLocation.withDefaultNamespace("textures/block/black_concrete.png")), 12 * 24 * 4,
                RenderType.entityTranslucentEmissive(ResourceLocation.withDefaultNamespace("textures/block/white_concrete.png")), 64 * 4), vertices);
        // clear() is true only when the stack is back to its base entry, so every push in the
        // renderer must be matched by a pop.
        assertTrue(poses.clear());
    }
}
