// Stand-in for ManasCore's race type: its id is its key in the race registry, its attribute
// templates are the modifiers it gives, and it may have an ability to activate.
package io.github.manasmods.manascore.race.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class ManasRace {
    private final Map<Holder<Attribute>, AttributeTemplate> attributeModifiers = new LinkedHashMap<>();

    public ResourceLocation getRegistryName() {
        return RaceAPI.getRaceRegistry().getKey(this);
    }

    public Map<Holder<Attribute>, AttributeTemplate> getAttributeModifiers() {
        return attributeModifiers;
    }

    /** Sets the template of one attribute, replacing an earlier one. */
    public void addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeTemplate(id, amount, operation));
    }

    public boolean canActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        return false;
    }

    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
    }

    public record AttributeTemplate(ResourceLocation id, double amount, AttributeModifier.Operation operation) {
    }
}
