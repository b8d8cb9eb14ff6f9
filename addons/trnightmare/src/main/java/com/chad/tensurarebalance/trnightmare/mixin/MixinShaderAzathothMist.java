package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.client.ShaderCompatibility;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * {@code AzathothGluttonyMistModel.getRenderType} returns the vanilla end-portal
 * render type {@code RenderType.endPortal()}. While shader compatibility is
 * active, substitute a translucent-emissive render type textured with the
 * end-portal texture instead.
 */
@Mixin(targets = "com.github.hvnbael.trnightmare.client.render.entity.AzathothGluttonyMistModel", remap = false)
public abstract class MixinShaderAzathothMist {

    /**
     * require = 1 makes applying the mixin fail if getRenderType has no endPortal() call, rather
     * than silently changing nothing.
     */
    @Redirect(method = "getRenderType",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/RenderType;endPortal()Lnet/minecraft/client/renderer/RenderType;"),
            require = 1)
    private RenderType trb$entityVoid() {
        // Evaluated on every call, so the render type follows the current ShaderCompatibility
        // state. When it is inactive the original endPortal() is returned.
        return ShaderCompatibility.active()
                ? RenderType.entityTranslucentEmissive(ResourceLocation.withDefaultNamespace("textures/entity/end_portal.png"))
                : RenderType.endPortal();
    }
}
