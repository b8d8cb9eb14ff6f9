/*
 * Wraps two calls in the addon's BubbleMajinSkill: the target lookup of the candy beam and the
 * learned-skill read that builds the transferable list. A refused target is returned as null so
 * that the skill's own no-target handling runs, and the skill list is narrowed before the skill
 * sees it. @Pseudo lets the mixin load when the addon is absent.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.MajinCandySection;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.chad.tensurarebalanced.skillfixes.addons.AddonTargetRules;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Limits the candy beam of the addon's BubbleMajinSkill: bosses and
 * targets above the EP ratio are refused, and only plunderable skills
 * can be transferred.
 */
@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.BubbleMajinSkill", remap = false, priority = 1100)
public abstract class MixinBubbleMajinSkill {

    @WrapOperation(method = "pressCandyBeam(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/ObjectSelectionHelper;getTargetingEntity(Lnet/minecraft/world/entity/LivingEntity;DZ)Lnet/minecraft/world/entity/LivingEntity;"),
            remap = false)
    private LivingEntity tensuraRebalanced$beamTarget(LivingEntity caster, double range, boolean alsoNonFull, Operation<LivingEntity> original) {
        LivingEntity target = original.call(caster, range, alsoNonFull);
        // A missing or dead target is passed on unchecked, and no message is sent.
        if (target == null || !target.isAlive()) return target;
        // Bosses are checked before EP, so an exempt boss gets the boss message rather than the
        // generic refusal.
        if (MajinCandySection.bossExempt() && AddonTargetRules.isBoss(target)) {
            AddonTargetRules.tell(caster, "tensura_rebalanced.skillfixes.addons.boss_refused", target.getDisplayName());
            return null; // the skill's own no-target path takes over
        }
        // The EP ratio here comes from the Majin candy section, not from the gate config.
        if (!AddonTargetRules.withinEp(caster, target, MajinCandySection.maxTargetEpRatio())) {
            GateHelper.refuse(caster);
            return null;
        }
        return target;
    }

    // Only skills of a plunderable tier without the no-plunder mark can be transferred.
    @WrapOperation(method = "collectTransferableSkills(Lnet/minecraft/world/entity/LivingEntity;)Ljava/util/List;",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/impl/SkillStorage;getLearnedSkills()Ljava/util/Collection;"),
            remap = false)
    private static Collection<ManasSkillInstance> tensuraRebalanced$beamSkills(SkillStorage storage, Operation<Collection<ManasSkillInstance>> original) {
        Collection<ManasSkillInstance> learned = original.call(storage);
        // A null collection, or the option being off, returns the storage's result itself.
        if (learned == null || !MajinCandySection.plunderableOnly()) return learned;
        // The filtered skills go into a new list; the collection read from the storage is not
        // modified here.
        List<ManasSkillInstance> allowed = new ArrayList<>(learned.size());
        for (ManasSkillInstance instance : learned) {
            if (AddonTargetRules.plunderableTier(instance.getSkill()) && !AddonTargetRules.noPlundering(instance)) allowed.add(instance);
        }
        return allowed;
    }
}
