// Stand-in for Mortal Cultivation's monkey races: races on the older template code, not Tensura's
// DefaultRace, whose attack template is built from their config when the race is made.
package com.mortal_cultivation.race;

import io.github.manasmods.manascore.race.api.ManasRace;

import java.util.function.DoubleSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MonkeyRace extends ManasRace {
    private static final ResourceLocation ATTACK = ResourceLocation.fromNamespaceAndPath("mortal_cultivation", "race_attack_damage");

    private final DoubleSupplier baseAttackDamage;

    public MonkeyRace(DoubleSupplier baseAttackDamage) {
        this.baseAttackDamage = baseAttackDamage;
        initializeTemplates();
    }

    private void initializeTemplates() {
        addAttributeModifier(Attributes.ATTACK_DAMAGE, ATTACK, baseAttackDamage.getAsDouble(), AttributeModifier.Operation.ADD_VALUE);
    }
}
