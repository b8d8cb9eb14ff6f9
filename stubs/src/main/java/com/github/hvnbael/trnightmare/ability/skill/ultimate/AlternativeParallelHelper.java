// Stand-in for TR Nightmare's Alternative Parallel helpers: a parallel clone is a Body Double clone
// bound to its owner, who is made to hold Body Double.
package com.github.hvnbael.trnightmare.ability.skill.ultimate;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.extra.BodyDoubleSkill;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public final class AlternativeParallelHelper {
    private AlternativeParallelHelper() {
    }

    public static void configureParallelClone(CloneEntity clone, Player owner, ServerLevel level) {
        clone.setOwnerUUID(owner.getUUID());
        clone.getPersistentData().putUUID("alternative_parallel_owner", owner.getUUID());
        clone.getPersistentData().putBoolean("alternative_parallel_clone", true);
    }

    /** The player's Body Double, learned first when it has none. */
    public static ManasSkillInstance ensureBodyDoubleInstance(Player player) {
        BodyDoubleSkill bodyDouble = ExtraSkills.BODY_DOUBLE.get();
        return SkillAPI.getSkillsFrom(player).getSkill(bodyDouble).orElseGet(() -> {
            ManasSkillInstance instance = bodyDouble.createDefaultInstance();
            SkillAPI.getSkillsFrom(player).learnSkill(instance);
            return instance;
        });
    }
}
