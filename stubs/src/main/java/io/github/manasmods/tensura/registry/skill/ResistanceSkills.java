// Stand-in for Tensura's resistance skills, registered in the skill registry.
package io.github.manasmods.tensura.registry.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class ResistanceSkills {
    public static final Supplier<ResistSkill> SPIRITUAL_ATTACK_NULLIFICATION =
            register("spiritual_attack_nullification", ResistSkill.ResistType.NULLIFICATION, null);
    public static final Supplier<ResistSkill> MAGIC_NULLIFICATION = register("magic_nullification", ResistSkill.ResistType.NULLIFICATION, null);
    public static final Supplier<ResistSkill> MAGIC_RESISTANCE = register("magic_resistance", ResistSkill.ResistType.RESISTANCE, MAGIC_NULLIFICATION.get());

    private ResistanceSkills() {
    }

    private static Supplier<ResistSkill> register(String name, ResistSkill.ResistType type, ManasSkill nullification) {
        ResistSkill skill = Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.fromNamespaceAndPath("tensura", name), new ResistSkill(type, nullification));
        return () -> skill;
    }
}
