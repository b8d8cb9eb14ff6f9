// Stand-in for TR Nightmare's Soul Gluttony render types: the nebula is drawn with the end portal
// shader and the eyes with the eyes shader.
package com.github.hvnbael.trnightmare.client.event;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class SoulGluttonyShaders {
    private SoulGluttonyShaders() {
    }

    public static RenderType nebula(ResourceLocation texture) {
        return RenderType.endPortal();
    }

    public static RenderType eyes(ResourceLocation texture) {
        return RenderType.eyes(texture);
    }
}
