// Stand-in for TR Nightmare's Azathoth Gluttony mist model: drawn with the end portal shader.
package com.github.hvnbael.trnightmare.client.render.entity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class AzathothGluttonyMistModel {
    public RenderType getRenderType(ResourceLocation texture) {
        return RenderType.endPortal();
    }
}
