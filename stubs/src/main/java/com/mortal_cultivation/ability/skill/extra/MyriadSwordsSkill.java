// Stand-in for Mortal Cultivation's Myriad Swords: each held call sends out one more flying sword;
// release recalls them all.
package com.mortal_cultivation.ability.skill.extra;

import com.mortal_cultivation.myriadswords.MyriadSwordsServerState;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class MyriadSwordsSkill extends Skill {
    public MyriadSwordsSkill() {
        super(SkillType.EXTRA);
    }

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks) {
        if (entity instanceof ServerPlayer player) MyriadSwordsServerState.launch(player);
        return true;
    }

    public double magiculeCost(LivingEntity entity, ManasSkillInstance instance) {
        return 200.0;
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks) {
        if (entity instanceof ServerPlayer player) MyriadSwordsServerState.stop(player);
    }
}
