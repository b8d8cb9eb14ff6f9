// Stand-in for Tensura's Possession intrinsic skill: whether a body may be taken, and taking it
// (the possessor moves into the body, which leaves the world).
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class PossessionSkill extends Skill {
    public PossessionSkill() {
        super(SkillType.INTRINSIC);
    }

    /** A living body other than the caster, within the EP and health the possession can hold, or any with resonance. */
    public static boolean canPossess(LivingEntity target, Player caster, ManasSkill skill, double maxSkillPoint,
                                     double maxEP, double maxHP, double maxMP, boolean resonance) {
        if (target == caster || !target.isAlive()) return false;
        return resonance || EnergyHelper.getMaxEP(target) <= maxEP && target.getHealth() <= maxHP;
    }

    public static void possess(ManasSkillInstance skill, Player player, IExistence storage, LivingEntity target,
                               double maxHP, double maxMP) {
        player.setPos(target.getX(), target.getY(), target.getZ());
        player.setHealth((float) Math.min(maxHP, target.getHealth()));
        storage.setMagicule(Math.min(maxMP, storage.getMagicule()));
        target.discard();
    }
}
