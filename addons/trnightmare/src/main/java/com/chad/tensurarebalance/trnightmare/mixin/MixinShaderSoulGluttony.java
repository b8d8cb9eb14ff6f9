package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.client.ShaderCompatibility;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@code SoulGluttonyShaders#nebula} and {@code #eyes} build the nebula and eye
 * render types. While shader compatibility is active, both are replaced with a
 * textured translucent-emissive render type for the same texture.
 */
@Mixin(targets = "com.github.hvnbael.trnightmare.client.event.SoulGluttonyShaders", remap = false)
public abstract class MixinShaderSoulGluttony {

    /**
     * One handler serves both methods, so each must take a single ResourceLocation and return a
     * RenderType.
     */
    @Inject(method = {"nebula", "eyes"}, at = @At("HEAD"), cancellable = true)
    private static void trb$shaderEntity(ResourceLocation texture, CallbackInfoReturnable<RenderType> cir) {
        // When inactive, no value is set and the original builder runs.
        if (ShaderCompatibility.active()) {
            cir.setReturnValue(RenderType.entityTranslucentEmissive(texture));
        }
    }
}
