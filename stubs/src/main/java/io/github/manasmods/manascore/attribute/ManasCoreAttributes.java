// Stand-in for ManasCore's attributes: the critical hit chance (in percent) and its damage multiplier.
package io.github.manasmods.manascore.attribute;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class ManasCoreAttributes {
    public static final Holder<Attribute> CRIT_CHANCE = register("crit_chance", 0.0, 0.0, 100.0);
    public static final Holder<Attribute> CRIT_MULTIPLIER = register("crit_multiplier", 1.5, 0.0, 1024.0);

    private ManasCoreAttributes() {
    }

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("manascore", name),
                new RangedAttribute("manascore.attribute." + name, defaultValue, min, max));
    }
}
