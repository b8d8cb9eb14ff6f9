/*
 * Gates skill learning in Witch's Gluttony left-hand kills so that only a skill the victim really
 * possesses can be taken. The victim must also not be exempt from plunder or protected from the
 * owner. The standard skill-plunder event must also allow it. Returning false reports that nothing
 * was learned, and the original learnSkill runs only when every check passes.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.progression.PlunderProvenance;
import com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules;
import com.chad.tensurarebalanced.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.event.TensuraSkillEvents;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.unique.WitchsGluttonyHelper", remap = false)
public abstract class MixinWitchGluttonyProvenance {

    @WrapOperation(method = "onLeftHandKill",
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/ability/SkillHelper;learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)Z"),
            remap = false)
    private static boolean tensuraRebalanced$realVictimSkill(LivingEntity learner, ManasSkillInstance instance,
            Operation<Boolean> original, LivingEntity owner, LivingEntity victim) {
        // A null instance, or a skill the victim does not possess, is refused before any event
        // fires.
        if (instance == null || !PlunderProvenance.possesses(victim, instance.getSkill())) return false;
        if (AddonTargetRules.noSkillPlunder(victim) || ProtectedTargets.isProtected(owner, victim)) return false;

        // Listeners may replace the skill through this holder.
        Changeable<io.github.manasmods.manascore.skill.api.ManasSkill> changeable =
                Changeable.of(instance.getSkill());
        // A plunder result that is false means a listener vetoed it.
        boolean plundered = !TensuraSkillEvents.SKILL_PLUNDER.invoker()
                .plunder(victim, owner, false, changeable).isFalse();
        // If a listener swapped the skill, the plunder is refused rather than teaching the
        // original instance.
        return plundered && changeable.get() == instance.getSkill() && original.call(learner, instance);
    }
}
