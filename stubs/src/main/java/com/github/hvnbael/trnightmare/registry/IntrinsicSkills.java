// Stand-in for TR Nightmare's intrinsic skill registry entries, registered in the skill registry.
package com.github.hvnbael.trnightmare.registry;

import com.github.hvnbael.trnightmare.ability.skill.intrinsic.fox.BeastUnificationSkill;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class IntrinsicSkills {
    public static final Supplier<BeastUnificationSkill> BEAST_UNIFICATION = register("beast_unification", new BeastUnificationSkill());

    private IntrinsicSkills() {
    }

    private static <T extends BeastUnificationSkill> Supplier<T> register(String name, T skill) {
        Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.fromNamespaceAndPath("trnightmare", name), skill);
        return () -> skill;
    }
}
