// Stand-in for Tensura's unique skills, registered in the skill registry.
package io.github.manasmods.tensura.registry.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.unique.AntiSkill;
import io.github.manasmods.tensura.ability.skill.unique.GreedSkill;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class UniqueSkills {
    public static final Supplier<AntiSkill> ANTI_SKILL = register("anti_skill", new AntiSkill());
    public static final Supplier<Skill> COOK = register("cook", new Skill(Skill.SkillType.UNIQUE));
    public static final Supplier<GreedSkill> GREED = register("greed", new GreedSkill());

    private UniqueSkills() {
    }

    /** Registers the skills above, as loading this class does; Tensura registers them while it loads. */
    public static void init() {
    }

    private static <T extends ManasSkill> Supplier<T> register(String name, T skill) {
        Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.fromNamespaceAndPath("tensura", name), skill);
        return () -> skill;
    }
}
