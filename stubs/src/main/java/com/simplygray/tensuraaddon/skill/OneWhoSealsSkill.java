// Stand-in for Ascension's One Who Seals: the suppress seals a share of the aimed-at entity's
// base max aura and magicule away (into a stone, in the addon).
package com.simplygray.tensuraaddon.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class OneWhoSealsSkill extends Skill {
    public OneWhoSealsSkill() {
        super(SkillType.UNIQUE);
    }

    public void pressSuppress(ManasSkillInstance instance, ServerPlayer player, boolean mastered) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, 16.0, false);
        if (target == null) return;
        if (suppressEntity(player, target, mastered ? 0.75 : 0.5)) instance.setCoolDown(600, 0);
    }

    public static boolean suppressEntity(ServerPlayer player, LivingEntity target, double stoneFraction) {
        AttributeInstance aura = target.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance magicule = target.getAttribute(TensuraAttributes.MAX_MAGICULE);
        aura.setBaseValue(aura.getBaseValue() * (1.0 - stoneFraction));
        magicule.setBaseValue(magicule.getBaseValue() * (1.0 - stoneFraction));
        return true;
    }
}
