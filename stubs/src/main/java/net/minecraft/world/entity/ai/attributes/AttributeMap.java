// Stand-in for Minecraft's attribute map of an entity: one instance per attribute, made on first use.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getValue();
    }
}
