// Stand-in for Tensura's template race: its body (max health, attack, attack speed) comes from
// its race config and becomes its attribute templates, and its race ability can be activated.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.TensuraRace;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DefaultRace extends TensuraRace {
    private static final ResourceLocation HEALTH = ResourceLocation.fromNamespaceAndPath("tensura", "race_max_health");
    private static final ResourceLocation ATTACK = ResourceLocation.fromNamespaceAndPath("tensura", "race_attack_damage");
    private static final ResourceLocation SPEED = ResourceLocation.fromNamespaceAndPath("tensura", "race_attack_speed");

    protected final RaceConfig.Default config;

    public DefaultRace(RaceConfig.Default config) {
        this.config = config;
        applyDefaultAttributeModifiers();
    }

    public DefaultRace(double maxHealth, double attack) {
        this(new RaceConfig.Default(maxHealth, attack, 0.0));
    }

    public void applyDefaultAttributeModifiers() {
        addAttributeModifier(Attributes.MAX_HEALTH, HEALTH, config.getMaxHealth(), AttributeModifier.Operation.ADD_VALUE);
        addAttributeModifier(Attributes.ATTACK_DAMAGE, ATTACK, config.getAttack(), AttributeModifier.Operation.ADD_VALUE);
        addAttributeModifier(Attributes.ATTACK_SPEED, config.getAttackSpeed());
    }

    /** A plain bonus to the attribute, added to the entity of the race. */
    public void addAttributeModifier(Holder<Attribute> attribute, double amount) {
        addAttributeModifier(attribute, SPEED, amount, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public boolean canActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        return true;
    }
}
