// Stand-in for Tensura's default race: its attribute bonuses come from its race config.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.tensura.config.race.RaceConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DefaultRace {
    protected final RaceConfig.Default config;
    private final Map<Holder<Attribute>, Double> attributeModifiers = new LinkedHashMap<>();

    public DefaultRace(RaceConfig.Default config) {
        this.config = config;
    }

    public void applyDefaultAttributeModifiers() {
        addAttributeModifier(Attributes.ATTACK_SPEED, config.getAttackSpeed());
    }

    public void addAttributeModifier(Holder<Attribute> attribute, double amount) {
        attributeModifiers.put(attribute, amount);
    }

    /** The bonus per attribute, added to the entity of the race. */
    public Map<Holder<Attribute>, Double> getAttributeModifiers() {
        return attributeModifiers;
    }
}
