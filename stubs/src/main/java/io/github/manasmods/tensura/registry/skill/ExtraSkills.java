// Stand-in for Tensura's extra skills, registered in the skill registry.
package io.github.manasmods.tensura.registry.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.extra.BodyDoubleSkill;
import io.github.manasmods.tensura.ability.skill.extra.EarthManipulationSkill;
import io.github.manasmods.tensura.ability.skill.extra.FlameManipulationSkill;
import io.github.manasmods.tensura.ability.skill.extra.GravityManipulationSkill;
import io.github.manasmods.tensura.ability.skill.extra.SpatialManipulationSkill;
import io.github.manasmods.tensura.ability.skill.extra.WaterManipulationSkill;
import io.github.manasmods.tensura.ability.skill.extra.WindManipulationSkill;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class ExtraSkills {
    public static final Supplier<EarthManipulationSkill> EARTH_MANIPULATION = register("earth_manipulation", new EarthManipulationSkill());
    public static final Supplier<FlameManipulationSkill> FLAME_MANIPULATION = register("flame_manipulation", new FlameManipulationSkill());
    public static final Supplier<GravityManipulationSkill> GRAVITY_MANIPULATION = register("gravity_manipulation", new GravityManipulationSkill());
    public static final Supplier<SpatialManipulationSkill> SPATIAL_MANIPULATION = register("spatial_manipulation", new SpatialManipulationSkill());
    public static final Supplier<WaterManipulationSkill> WATER_MANIPULATION = register("water_manipulation", new WaterManipulationSkill());
    public static final Supplier<WindManipulationSkill> WIND_MANIPULATION = register("wind_manipulation", new WindManipulationSkill());
    public static final Supplier<BodyDoubleSkill> BODY_DOUBLE = register("body_double", new BodyDoubleSkill());

    private ExtraSkills() {
    }

    private static <T extends ManasSkill> Supplier<T> register(String name, T skill) {
        Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.fromNamespaceAndPath("tensura", name), skill);
        return () -> skill;
    }
}
