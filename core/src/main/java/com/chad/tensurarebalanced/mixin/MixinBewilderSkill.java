/*
 * Wraps calls inside BewilderSkill.onPressed so that the skill's own branching runs on adjusted
 * values. The charm checks of the single and area casts are gated by the caster-to-target EP
 * ratio, the two entity searches are filtered, and the kill path's health reads and resisted
 * multiplier are rewritten. Each skill-fix option is read through a helper that also requires the
 * Bewilder section switch. The area-branch effect check and the owner check after it share a
 * per-call flag, so the first must run before the second within the same onPressed call.
 */
package com.chad.tensurarebalanced.mixin;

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
 * Gates Bewilder's charm casts by the EP ratio of caster and target, and
 * adjusts the area search and the thrall-kill path according to the
 * skill-fix config.
 */
@Mixin(value = BewilderSkill.class, remap = false)
public abstract class MixinBewilderSkill {

    /**
     * The skill's own static config is shadowed so that the thrall message radius and the kill
     * multiplier floor read the same values the skill uses.
     */
    @Shadow @Final private static UniqueSkillConfig.Bewilder CONFIG;

    /**
     * Descriptor of the skill's press handler, which every injector here targets; each ordinal
     * below counts call sites within this one method only.
     */
    @Unique
    private static final String ON_PRESSED = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V";

    /**
     * Returning true makes the skill treat the charm as failed after the caster has been told of
     * the refusal; otherwise the original check runs with its arguments unchanged.
     */
    @WrapOperation(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/intrinsic/CharmSkill;isMindControlFailed(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;Z)Z"),
            remap = false)
    private boolean tensuraRebalanced$gateSingleCharm(LivingEntity entity, LivingEntity target, Level level, boolean distributesCharm, Operation<Boolean> original) {
        if (GatesConfig.bewilderEnabled && !GateHelper.targetWithinEp(entity, target, GatesConfig.bewilderEpRatio)) {
            GateHelper.refuse(entity);
            return true; // take the skill's own failure branch
        }
        return original.call(entity, target, level, distributesCharm);
    }

    /**
     * Here the wrapped call's receiver is each area candidate, and the caster comes from the
     * handler's LivingEntity argument. Unlike the single cast, no refusal is sent, so a rejected
     * candidate is silently left out.
     */
    @WrapOperation(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/intrinsic/CharmSkill;canMindControl(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;)Z"),
            remap = false)
    private boolean tensuraRebalanced$gateAreaCharm(LivingEntity candidate, Level level, Operation<Boolean> original, @Local(argsOnly = true) LivingEntity player) {
        if (GatesConfig.bewilderEnabled && !GateHelper.targetWithinEp(player, candidate, GatesConfig.bewilderEpRatio)) {
            // targets above the EP ratio cannot be charmed by the area cast
            return false;
        }
        return original.call(candidate, level);
    }

    // Ordinal 0 is the area-charm search.
    @ModifyExpressionValue(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;",
                    ordinal = 0),
            require = 1, allow = 1, remap = false)
    private List<LivingEntity> tensuraRebalanced$areaTargets(List<LivingEntity> nearby, @Local(argsOnly = true) LivingEntity holder) {
        // The filtered list replaces what the skill iterates for the area charm; require and allow
        // of 1 make loading fail unless exactly one such search matches.
        return CharmAreaFilter.bewilderArea(holder, holder.level(), nearby);
    }

    /**
     * The && short-circuits, so with the section switch off every option counts as off, whatever
     * its own value.
     */
    private static boolean tensuraRebalanced$on(ModConfigSpec.BooleanValue key, boolean fallback) {
        return SkillFixesConfig.get(BewilderSection.ENABLED, true) && SkillFixesConfig.get(key, fallback);
    }

    // Ordinal 1 is the thrall-kill search; keep only thralls owned by the
    // caster and tell the caster when none are left.
    @ModifyExpressionValue(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;",
                    ordinal = 1),
            require = 1, allow = 1, remap = false)
    private List<LivingEntity> tensuraRebalanced$killOwnThralls(List<LivingEntity> nearby,
                                                                @Local(argsOnly = true) ManasSkillInstance instance,
                                                                @Local(argsOnly = true) LivingEntity player) {
        // Starts as the skill's own list, so with the ownership filter off the search result is
        // returned as is.
        List<LivingEntity> kept = nearby;
        if (tensuraRebalanced$on(BewilderSection.KILL_ONLY_OWN_THRALLS, true)) {
            UUID me = player.getUUID();
            kept = new ArrayList<>(nearby.size());
            for (LivingEntity entity : nearby) {
                // An entity is kept only when its temporary owner equals the caster's UUID; a
                // missing owner never matches, because UUID.equals returns false for null.
                if (me.equals(TensuraStorages.getExistenceFrom(entity).getTemporaryOwner())) kept.add(entity);
            }
        }
        // Sent whenever the final list is empty, including when the filter is off and the search
        // itself found nothing.
        if (kept.isEmpty() && tensuraRebalanced$on(BewilderSection.KILL_FEEDBACK, true)) {
            // The message shows the mastered radius for a caster who has mastered the skill, and
            // the base radius otherwise.
            int radius = instance.isMastered(player) ? CONFIG.areaRadiusMastered : CONFIG.areaRadius;
            // tell the caster why the cast found nothing
            SkillFixMessages.actionBar(player, "tensura_rebalanced.skillfixes.bewilder.no_thralls", radius);
        }
        return kept;
    }

    // Both getHealth reads on the kill path use max health instead when enabled.
    @WrapOperation(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getHealth()F"),
            require = 2, allow = 2, remap = false)
    private float tensuraRebalanced$killBasis(LivingEntity victim, Operation<Float> original) {
        // Exactly two getHealth calls in the handler are replaced; with the option on, a victim at
        // 5 of 20 health is read as 20 in both places.
        if (tensuraRebalanced$on(BewilderSection.KILL_USES_MAX_HEALTH, true)) return victim.getMaxHealth();
        return original.call(victim);
    }

    /**
     * Raises the resisted multiplier to at least the normal one, only while max-health reads are
     * also on; resisted 0.5 with normal 1.0 gives 1.0, while resisted 1.5 stays 1.5.
     */
    @ModifyExpressionValue(method = ON_PRESSED,
            at = @At(value = "FIELD",
                    target = "Lio/github/manasmods/tensura/config/ability/skill/UniqueSkillConfig$Bewilder;killHPResistedMultiplier:F"),
            require = 1, allow = 1, remap = false)
    private float tensuraRebalanced$resistedAtLeastNormal(float resisted) {
        if (tensuraRebalanced$on(BewilderSection.KILL_USES_MAX_HEALTH, true)
                && tensuraRebalanced$on(BewilderSection.KILL_RESISTED_AT_LEAST_NORMAL, true)) {
            return Math.max(resisted, CONFIG.killHPMultiplier);
        }
        return resisted;
    }

    // Area branch (hasEffect ordinal 3): targets without the effect are
    // skipped, and the paired owner check (equals ordinal 4) is then
    // forced to pass once.
    @WrapOperation(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;hasEffect(Lnet/minecraft/core/Holder;)Z",
                    ordinal = 3),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$areaSkipRejected(LivingEntity target, Holder<MobEffect> effect,
                                                       Operation<Boolean> original,
                                                       @Share("tensuraRebalanced$skipThrall") LocalBooleanRef skip) {
        // The real effect check runs first, so its answer is returned unchanged when the option is
        // off or the target already has the effect.
        boolean already = original.call(target, effect);
        // Reporting true for a target without the effect, together with the flag, makes the paired
        // owner check below pass for this target.
        if (!already && tensuraRebalanced$on(BewilderSection.AREA_SKIP_UNAFFECTED, true)) {
            skip.set(true); // flag the paired owner check
            return true;
        }
        return already;
    }

    @WrapOperation(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Ljava/util/Objects;equals(Ljava/lang/Object;Ljava/lang/Object;)Z",
                    ordinal = 4),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$areaSkipOwnerCheck(Object owner, Object player,
                                                         Operation<Boolean> original,
                                                         @Share("tensuraRebalanced$skipThrall") LocalBooleanRef skip) {
        // The shared flag lives for one onPressed call; clearing it here means only the owner
        // check right after a flagged effect check is forced, and later targets get the real
        // comparison.
        if (skip.get()) { // consume the flag set by the area check
            skip.set(false);
            return true;
        }
        return original.call(owner, player);
    }
}
