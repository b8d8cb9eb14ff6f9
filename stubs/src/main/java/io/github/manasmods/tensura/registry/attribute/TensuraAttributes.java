// Stand-in for Tensura's attributes, registered in the attribute registry.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class TensuraAttributes {
    public static final Holder<Attribute> MAX_MAGICULE = register("max_magicule", 100.0, 0.0, 1.0E12);
    public static final Holder<Attribute> MAX_AURA = register("max_aura", 100.0, 0.0, 1.0E12);
    public static final Holder<Attribute> MAX_SPIRITUAL_HEALTH = register("max_spiritual_health", 20.0, 0.0, 1.0E12);
    public static final Holder<Attribute> MAGICULE_GAIN = register("magicule_gain", 100.0, 0.0, 1.0E6);
    public static final Holder<Attribute> AURA_GAIN = register("aura_gain", 100.0, 0.0, 1.0E6);
    public static final Holder<Attribute> ANALYSIS_LEVEL = register("analysis_level", 0.0, 0.0, 1024.0);
    public static final Holder<Attribute> ANALYSIS_DISTANCE = register("analysis_distance", 0.0, 0.0, 1024.0);
    public static final Holder<Attribute> ABILITY_MASTERY_GAIN = register("ability_mastery_gain", 1.0, 0.0, 1024.0);
    public static final Holder<Attribute> ABILITY_LEARNING_GAIN = register("ability_learning_gain", 1.0, 0.0, 1024.0);
    public static final Holder<Attribute> SPACE_BOOST = register("space_boost", 0.0, 0.0, 1024.0);
    public static final Holder<Attribute> SPACE_RESIST_DEGRADATION = register("space_resist_degradation", 0.0, 0.0, 1024.0);
    public static final Holder<Attribute> WARP_SHOT = register("warp_shot", 0.0, 0.0, 1024.0);
    // Element boosts: multipliers on the damage of that element.
    public static final Holder<Attribute> FIRE_BOOST = register("fire_boost", 1.0, 0.0, 1024.0);
    public static final Holder<Attribute> WIND_BOOST = register("wind_boost", 1.0, 0.0, 1024.0);
    public static final Holder<Attribute> LIGHT_BOOST = register("light_boost", 1.0, 0.0, 1024.0);
    public static final Holder<Attribute> DARKNESS_BOOST = register("darkness_boost", 1.0, 0.0, 1024.0);

    private TensuraAttributes() {
    }

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("tensura", name),
                new RangedAttribute("tensura.attribute." + name, defaultValue, min, max));
    }
}
