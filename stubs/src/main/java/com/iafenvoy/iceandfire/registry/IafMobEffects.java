// Stand-in for Ice and Fire's effects: frozen, which an ice dragon's breath leaves.
package com.iafenvoy.iceandfire.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public final class IafMobEffects {
    public static final Holder<MobEffect> FROZEN = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
            ResourceLocation.fromNamespaceAndPath("iceandfire", "frozen"), new MobEffect());

    private IafMobEffects() {
    }
}
