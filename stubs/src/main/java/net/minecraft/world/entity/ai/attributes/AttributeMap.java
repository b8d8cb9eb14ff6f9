// Stand-in for Minecraft's attribute map of an entity: one instance per attribute, made on first use.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();
    private final LivingEntity owner;

    public AttributeMap(LivingEntity owner) {
        this.owner = owner;
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute, key -> new AttributeInstance(key, owner));
    }

    public double getValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getValue();
    }
}
