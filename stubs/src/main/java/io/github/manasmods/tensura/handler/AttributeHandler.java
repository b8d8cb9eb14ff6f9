// Stand-in for Tensura's attribute handler: on a magicule change, grants each Ultimate whose
// acquiring requirement the player now meets.
package io.github.manasmods.tensura.handler;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.server.level.ServerPlayer;

public final class AttributeHandler {
    private AttributeHandler() {
    }

    public static void applyDemonLordSeedAndSkills(ServerPlayer player, IExistence existence, double maxMagicule) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
            if (skill instanceof Skill ultimate && ultimate.getType() == Skill.SkillType.ULTIMATE
                    && storage.getSkill(skill).isEmpty() && ultimate.checkAcquiringRequirement(player, maxMagicule)) {
                storage.learnSkill(skill.createDefaultInstance());
            }
        }
    }
}
