// Stand-in for Minecraft's attribute instance: a base value and modifiers by id; the value is base
// plus additions, times (1 + base multipliers), times each total multiplier, then clamped. Tensura's
// duck interface (the owning entity) is mixed into it in the host, so it is built in here.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributeInstance;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class AttributeInstance implements TensuraAttributeInstance {
    private final Holder<Attribute> attribute;
    private final LivingEntity owner;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Map<ResourceLocation, AttributeModifier> permanent = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, LivingEntity owner) {
        this.attribute = attribute;
        this.owner = owner;
        this.baseValue = attribute.value().getDefaultValue();
    }

    @Override
    public LivingEntity tensura$getOwner() {
        return owner;
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        baseValue = value;
    }

    public Collection<AttributeModifier> getModifiers() {
        return modifiers.values();
    }

    public AttributeModifier getModifier(ResourceLocation id) {
        return modifiers.get(id);
    }

    public boolean hasModifier(ResourceLocation id) {
        return modifiers.containsKey(id);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanent.put(modifier.id(), modifier);
    }

    public void addOrReplacePermanentModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        permanent.put(modifier.id(), modifier);
    }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        return modifiers.remove(id) != null;
    }

    public void removeModifier(AttributeModifier modifier) {
        removeModifier(modifier.id());
    }

    /** What is saved with the entity: the base value and the permanent modifiers only. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("base", baseValue);
        ListTag saved = new ListTag();
        for (AttributeModifier modifier : permanent.values()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", modifier.id().toString());
            entry.putDouble("amount", modifier.amount());
            entry.putString("operation", modifier.operation().name());
            saved.add(entry);
        }
        tag.put("modifiers", saved);
        return tag;
    }

    /**
     * The value is recomputed on every call; the game caches it and recalculates only after a base
     * or modifier change.
     */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_VALUE) value += modifier.amount();
        }
        double result = value;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += value * modifier.amount();
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + modifier.amount();
        }
        return attribute.value().sanitizeValue(result);
    }
}
