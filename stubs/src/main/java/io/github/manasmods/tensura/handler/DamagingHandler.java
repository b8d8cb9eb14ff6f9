// Stand-in for Tensura's damage handler: a hit with a Tensura element is scaled by the attacker's
// boost attribute for that element (tensura:<element>_boost).
package io.github.manasmods.tensura.handler;

import io.github.manasmods.manascore.network.api.util.Changeable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class DamagingHandler {
    private DamagingHandler() {
    }

    public static void applyElementalBoost(DamageSource source, Changeable<Float> amount) {
        if (source.tensura$getElement() == null || !(source.getEntity() instanceof LivingEntity attacker)) return;
        BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.fromNamespaceAndPath("tensura", source.tensura$getElement() + "_boost"))
                .ifPresent(boost -> amount.set(amount.get() * (float) attacker.getAttributeValue(boost)));
    }
}
