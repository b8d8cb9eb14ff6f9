// Stand-in for Tensura's template race: its body (max health and attack) becomes its attribute
// templates, and its race ability can be activated.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.TensuraRace;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DefaultRace extends TensuraRace {
    private static final ResourceLocation HEALTH = ResourceLocation.fromNamespaceAndPath("tensura", "race_max_health");
    private static final ResourceLocation ATTACK = ResourceLocation.fromNamespaceAndPath("tensura", "race_attack_damage");

    private final double maxHealth;
    private final double attack;

    public DefaultRace(double maxHealth, double attack) {
        this.maxHealth = maxHealth;
        this.attack = attack;
        applyDefaultAttributeModifiers();
    }

    public void applyDefaultAttributeModifiers() {
        addAttributeModifier(Attributes.MAX_HEALTH, HEALTH, maxHealth, AttributeModifier.Operation.ADD_VALUE);
        addAttributeModifier(Attributes.ATTACK_DAMAGE, ATTACK, attack, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public boolean canActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        return true;
    }
}
