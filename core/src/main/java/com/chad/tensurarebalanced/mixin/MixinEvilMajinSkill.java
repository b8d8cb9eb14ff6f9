/*
 * Narrows what the addon EvilMajinSkill's pressCandyAOE candy can reach, following
 * MajinCandySection settings. One wrapper filters the entities from the AOE's getEntitiesOfClass
 * query through AddonTargetRules, dropping bosses when exempted and targets outside the EP ratio.
 * The other cuts the skills from getLearnedSkills down to plunderable ones. Each wrapper returns
 * the original result untouched when its settings are off.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.MajinCandySection;
import com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Addon patches for EvilMajinSkill's candy AOE (config-gated by {@link MajinCandySection}):
 *
 * 1. WRAP of the AOE's {@code Level.getEntitiesOfClass}: post-filters the
 *    victim list by the shared {@link AddonTargetRules} — boss-tagged
 *    targets are exempt when configured, and targets outside the
 *    configured EP ratio of the caster are skipped.
 * 2. WRAP of {@code SkillStorage.getLearnedSkills}: when configured, only
 *    skills of a plunderable tier without the no-plundering tag are kept.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.EvilMajinSkill", remap = false, priority = 1100)
public abstract class MixinEvilMajinSkill {

    @WrapOperation(
            method = "pressCandyAOE(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private List tensuraRebalanced$candyVictims(Level level, Class<?> type, AABB box, Predicate<?> filter,
                                       Operation<List> original,
                                       @Local(argsOnly = true) ServerPlayer caster) {
        List candidates = original.call(level, type, box, filter);
        boolean devour = false;
        boolean bossExempt = MajinCandySection.bossExempt();
        double maxRatio = MajinCandySection.maxTargetEpRatio();
        // With boss exemption off and a ratio that is not positive, the list is returned
        // unfiltered. Because the test is a negated greater-than, a NaN ratio also counts as not
        // positive.
        if (!devour && !bossExempt && !(maxRatio > 0.0)) {
            return candidates;
        }
        // An entity is dropped if any condition is true. The withinEp test has no switch of its
        // own, so once filtering runs it always applies with maxRatio as read.
        return AddonTargetRules.without(candidates, entity ->
                (devour && AddonTargetRules.mayNotDevour(caster, entity))
                        || (bossExempt && AddonTargetRules.isBoss(entity))
                        || !AddonTargetRules.withinEp(caster, entity, maxRatio));
    }

    @WrapOperation(
            method = "pressCandyAOE(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/impl/SkillStorage;getLearnedSkills()Ljava/util/Collection;"),
            remap = false)
    private Collection<ManasSkillInstance> tensuraRebalanced$candySkills(SkillStorage storage,
                                                                         Operation<Collection<ManasSkillInstance>> original) {
        Collection<ManasSkillInstance> learned = original.call(storage);
        // A null collection is passed back as it is, and so is the full collection when
        // plunderableOnly is off.
        if (learned == null || !MajinCandySection.plunderableOnly()) {
            return learned;
        }
        // A new list is built, so the storage's own collection is not modified here.
        List<ManasSkillInstance> plunderable = new ArrayList<>(learned.size());
        for (ManasSkillInstance skill : learned) {
            // A skill is kept only if its tier is plunderable and it lacks the no-plundering mark.
            // Failing either check drops it.
            if (AddonTargetRules.plunderableTier(skill.getSkill())
                    && !AddonTargetRules.noPlundering(skill)) {
                plunderable.add(skill);
            }
        }
        // Kept skills stay in the original collection's iteration order.
        return plunderable;
    }
}
