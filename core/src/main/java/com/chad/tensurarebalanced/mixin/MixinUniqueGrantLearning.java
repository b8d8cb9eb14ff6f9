/*
 * Wraps the learnSkill helper so the grant runs inside a UniqueGrantScope and its outcome is then
 * recorded. The recorded data pairs whether the skill was learned with whether the entity already
 * held it beforehand.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.UniqueGrantScope;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = SkillHelper.class, remap = false)
public abstract class MixinUniqueGrantLearning
{
    @WrapMethod(method = "learnSkill(Lnet/minecraft/world/entity/LivingEntity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;ILnet/minecraft/network/chat/MutableComponent;)Z")
    private static boolean tensuraRebalanced$trackDerivative(LivingEntity entity, ManasSkillInstance skill, int mastery, MutableComponent name, Operation<Boolean> original) {
        // Computed before the original call, because learning changes the stored skill. A
        // temporary copy or one with negative mastery does not count as held.
        boolean heldBefore = SkillAPI.getSkillsFrom(entity).getSkill(skill.getSkill())
            .filter(existing -> existing.getMastery() >= 0.0 && !existing.isTemporarySkill())
            .isPresent();
        boolean learned;
        try (UniqueGrantScope ignored = UniqueGrantScope.enter(entity, skill))
        {
            learned = original.call(entity, skill, mastery, name);
        }
        // Recording happens after the scope has closed, so it runs outside the scope and also for
        // calls that returned false.
        UniqueGrantScope.record(entity, skill, learned, heldBefore);
        return learned;
    }
}
