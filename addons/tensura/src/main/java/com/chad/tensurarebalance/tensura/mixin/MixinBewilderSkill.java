/*
 * Adjusts BewilderSkill.onPressed through several injectors. When GatesConfig.bewilderEnabled is
 * on, the single and area charm checks both refuse targets that fail GateHelper.targetWithinEp
 * with bewilderEpRatio. The first entity sweep is replaced by CharmAreaFilter.bewilderArea. For
 * the area kill, the thrall sweep can be limited to the caster's own thralls, both health reads
 * can use max health, and the resisted multiplier can be raised to the normal one. Two injectors
 * cooperate through a @Share boolean. The hasEffect wrap (ordinal 3) sets it, and the
 * Objects.equals wrap (ordinal 4) consumes it. This relies on the owner comparison running after
 * that hasEffect call for the same target. All kill toggles also require BewilderSection.ENABLED.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.BewilderSection;
import com.chad.tensurarebalanced.gates.GateHelper;
import com.chad.tensurarebalanced.skillfixes.SkillFixMessages;
import com.chad.tensurarebalanced.skillfixes.tensura.CharmAreaFilter;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.BewilderSkill;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Bewilder: EP gates on single and area charming, area target filtering, and the
 * configurable changes to the area kill of thralls.
 */
@Mixin(value = BewilderSkill.class, remap = false)
public abstract class MixinBewilderSkill {

    /**
     * Descriptor shared by every injector in this class.
     */
    @Unique private static final String ON_PRESSED =
            "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V";

    /**
     * Shadow of the target's static config, read for area radii and the normal kill multiplier.
     */
    @Shadow @Final private static UniqueSkillConfig.Bewilder CONFIG;

    /** Single charm: a target outside the EP ratio counts as a failed charm. */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/intrinsic/CharmSkill;"
                            + "isMindControlFailed(Lnet/minecraft/world/entity/LivingEntity;"
                            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;Z)Z"),
            remap = false)
    private boolean tensuraRebalanced$gateSingleCharm(LivingEntity caster, LivingEntity target,
                                                      Level level, boolean fromTalent,
                                                      Operation<Boolean> original) {
        // If the gate is off or the target lies within the EP ratio, the original check decides.
        if (GatesConfig.bewilderEnabled
                && !GateHelper.targetWithinEp(caster, target, GatesConfig.bewilderEpRatio)) {
            // Only the single-charm path calls refuse; the area path rejects targets silently.
            GateHelper.refuse(caster);
            return true;
        }
        return original.call(caster, target, level, fromTalent);
    }

    /** Area charm: targets outside the EP ratio cannot be charmed. */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/intrinsic/CharmSkill;"
                            + "canMindControl(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;)Z"),
            remap = false)
    private boolean tensuraRebalanced$gateAreaCharm(LivingEntity target, Level level,
                                                    Operation<Boolean> original,
                                                    @Local(argsOnly = true) LivingEntity caster) {
        // The caster comes from onPressed's arguments, because canMindControl itself takes no
        // caster.
        if (GatesConfig.bewilderEnabled
                && !GateHelper.targetWithinEp(caster, target, GatesConfig.bewilderEpRatio)) {
            return false;
        }
        return original.call(target, level);
    }

    /**
     * Replaces the whole first sweep (ordinal 0) with the filtered list. require and allow pin
     * this to one match.
     */
    @ModifyExpressionValue(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;",
                    ordinal = 0),
            require = 1, allow = 1, remap = false)
    private List<LivingEntity> tensuraRebalanced$areaTargets(List<LivingEntity> entities,
                                                             @Local(argsOnly = true) LivingEntity caster) {
        // The caster's own level is passed along with the list.
        return CharmAreaFilter.bewilderArea(caster, caster.level(), entities);
    }

    /** True when the Bewilder fixes are enabled and the given toggle is on. */
    private static boolean tensuraRebalanced$on(
            ModConfigSpec.BooleanValue toggle, boolean fallback) {
        // The master switch and the specific toggle must both be on, and each falls back to its
        // given default.
        return SkillFixesConfig.get(BewilderSection.ENABLED, true)
                && SkillFixesConfig.get(toggle, fallback);
    }

    /**
     * Thrall sweep of the area kill: optionally keeps only the caster's own thralls, and
     * reports when no thralls are left.
     */
    @ModifyExpressionValue(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;",
                    ordinal = 1),
            require = 1, allow = 1, remap = false)
    private List<LivingEntity> tensuraRebalanced$killOwnThralls(List<LivingEntity> thralls,
                                                                @Local(argsOnly = true) ManasSkillInstance instance,
                                                                @Local(argsOnly = true) LivingEntity caster) {
        // result starts as the original list, so with the toggle off the sweep passes through
        // unchanged.
        List<LivingEntity> result = thralls;
        if (tensuraRebalanced$on(BewilderSection.KILL_ONLY_OWN_THRALLS, true)) {
            UUID casterId = caster.getUUID();
            // Presized to the input, because at most every thrall is kept.
            result = new ArrayList<>(thralls.size());
            for (LivingEntity t : thralls) {
                // Keeps only entities whose temporary owner equals the caster's UUID. A null owner
                // fails equals and is dropped.
                if (casterId.equals(TensuraStorages.getExistenceFrom(t).getTemporaryOwner())) {
                    result.add(t);
                }
            }
        }
        // Feedback also fires when the sweep was empty from the start, not only after filtering.
        if (result.isEmpty()
                && tensuraRebalanced$on(BewilderSection.KILL_FEEDBACK, true)) {
            // The reported radius follows mastery.
            int radius = instance.isMastered(caster)
                    ? CONFIG.areaRadiusMastered : CONFIG.areaRadius;
            SkillFixMessages.actionBar(
                    caster, "tensura_rebalanced.skillfixes.bewilder.no_thralls", radius);
        }
        // The kill loop iterates whatever list is returned here.
        return result;
    }

    /** Both kill-threshold compares: optionally use max health instead of current health. */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getHealth()F"),
            require = 2, allow = 2, remap = false)
    private float tensuraRebalanced$killBasis(LivingEntity target,
                                              Operation<Float> original) {
        // Both getHealth calls in onPressed are replaced (require = 2, allow = 2). For example, a
        // target at 10 of 40 health is compared using 40.
        if (tensuraRebalanced$on(BewilderSection.KILL_USES_MAX_HEALTH, true)) {
            return target.getMaxHealth();
        }
        return original.call(target);
    }

    /** With max-health kills on, the resisted multiplier is never below the normal one. */
    @ModifyExpressionValue(
            method = ON_PRESSED,
            at = @At(value = "FIELD",
                    target = "Lio/github/manasmods/tensura/config/ability/skill/UniqueSkillConfig$Bewilder;"
                            + "killHPResistedMultiplier:F"),
            require = 1, allow = 1, remap = false)
    private float tensuraRebalanced$resistedAtLeastNormal(float resistedMultiplier) {
        // Both toggles must be on. For example, a resisted multiplier of 0.5 with a normal
        // multiplier of 0.8 yields 0.8.
        if (tensuraRebalanced$on(BewilderSection.KILL_USES_MAX_HEALTH, true)
                && tensuraRebalanced$on(BewilderSection.KILL_RESISTED_AT_LEAST_NORMAL, true)) {
            // Math.max leaves a resisted multiplier that is already higher untouched.
            return Math.max(resistedMultiplier, CONFIG.killHPMultiplier);
        }
        return resistedMultiplier;
    }

    /** Area path: a target without the effect is marked to be skipped by the following
     * owner check. */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;hasEffect(Lnet/minecraft/core/Holder;)Z",
                    ordinal = 3),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$areaSkipRejected(LivingEntity target,
                                                       Holder<MobEffect> effect,
                                                       Operation<Boolean> original,
                                                       @Share("tensuraRebalanced$skipThrall") LocalBooleanRef skip) {
        // The original hasEffect still runs, so the real presence is known.
        boolean present = original.call(target, effect);
        // A missing effect is reported as present, and the flag forces the next owner comparison
        // to report a match for this target.
        if (!present && tensuraRebalanced$on(BewilderSection.AREA_SKIP_UNAFFECTED, true)) {
            skip.set(true);
            return true;
        }
        return present;
    }

    /**
     * Consumes the flag set by the hasEffect wrap for the same target.
     */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Ljava/util/Objects;equals(Ljava/lang/Object;Ljava/lang/Object;)Z",
                    ordinal = 4),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$areaSkipOwnerCheck(Object owner, Object casterId,
                                                         Operation<Boolean> original,
                                                         @Share("tensuraRebalanced$skipThrall") LocalBooleanRef skip) {
        // The flag is cleared after one use, so the next target starts unmarked.
        if (skip.get()) {
            skip.set(false);
            return true;
        }
        // Unmarked targets use the original owner comparison.
        return original.call(owner, casterId);
    }
}
