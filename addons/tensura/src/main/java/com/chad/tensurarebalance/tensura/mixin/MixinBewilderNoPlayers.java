/*
 * Stops BewilderSkill.onPressed from affecting players whenever
 * Rulings150Section.bewilderNeverTargetPlayers() is on. A single charm on a player reports failure
 * before the original check runs. The area charm list and the thrall list each pass through
 * withoutPlayers, and canMindControl also refuses players. withoutPlayers returns the same list
 * instance when it removes nothing. The callers rely on that identity: a different instance that
 * is empty means every entity found was a player, which triggers the action-bar feedback. Priority
 * 900 is below the default, so Mixin applies this class before default-priority mixins on the same
 * methods.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.BewilderSection;
import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;
import com.chad.tensurarebalanced.skillfixes.SkillFixMessages;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.BewilderSkill;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Bewilder never targets players when the option is on: the single charm fails on a
 * player, players are dropped from the area charm and thrall sweeps, and an area made
 * only of players gets a feedback message.
 */
@Mixin(value = BewilderSkill.class, remap = false, priority = 900)
public abstract class MixinBewilderNoPlayers {

    /**
     * Shadow of the target's static config; it is read here only for the radius shown in the
     * no-thralls message.
     */
    @Shadow @Final private static UniqueSkillConfig.Bewilder CONFIG;

    /**
     * Descriptor shared by all four injectors. Their require = 1 and allow = 1 make loading fail
     * unless each target occurs exactly once in onPressed.
     */
    @Unique private static final String ON_PRESSED =
            "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V";
    /**
     * Translation key sent to the caster's action bar whenever a player is refused.
     */
    @Unique private static final String NO_PLAYERS =
            "tensura_rebalanced.skillfixes.bewilder.no_players";

    /** Single charm: a player target counts as a failed charm. */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/intrinsic/CharmSkill;"
                            + "isMindControlFailed(Lnet/minecraft/world/entity/LivingEntity;"
                            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;Z)Z"),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$noPlayerSingleCharm(LivingEntity caster, LivingEntity target,
                                                          Level level, boolean fromTalent,
                                                          Operation<Boolean> original) {
        // Returning true reports a failed charm, so the original isMindControlFailed never runs
        // for a player target.
        if (target instanceof Player && Rulings150Section.bewilderNeverTargetPlayers()) {
            SkillFixMessages.actionBar(caster, NO_PLAYERS);
            return true;
        }
        // Non-players, or any target while the option is off, go through the original check.
        return original.call(caster, target, level, fromTalent);
    }

    /** Area charm sweep: drops players, with feedback when only players were found. */
    @ModifyExpressionValue(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;",
                    ordinal = 0),
            require = 1, allow = 1, remap = false)
    private List<LivingEntity> tensuraRebalanced$noPlayersInArea(List<LivingEntity> entities,
                                                                 @Local(argsOnly = true) LivingEntity caster) {
        // withoutPlayers is called before the check, so the result reflects whether the option is
        // on.
        List<LivingEntity> filtered = tensuraRebalanced$withoutPlayers(entities);
        // For example, [player A, player B] becomes a new empty list, so the message is sent. An
        // originally empty list comes back as the same instance, so no message is sent.
        if (filtered != entities && filtered.isEmpty()) {
            SkillFixMessages.actionBar(caster, NO_PLAYERS);
        }
        // The returned list replaces the getEntitiesOfClass result for the rest of onPressed.
        return filtered;
    }

    /**
     * Second guard on the area path: a player reaching canMindControl is refused without calling
     * the original.
     */
    @WrapOperation(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/intrinsic/CharmSkill;"
                            + "canMindControl(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;)Z"),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$noPlayerAreaCharm(LivingEntity target, Level level,
                                                        Operation<Boolean> original) {
        // False means the player cannot be mind-controlled, under the same option as the list
        // filter.
        if (target instanceof Player && Rulings150Section.bewilderNeverTargetPlayers()) return false;
        return original.call(target, level);
    }

    /** Thrall sweep: drops players, with the no-thralls feedback when only players were found. */
    @ModifyExpressionValue(
            method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;",
                    ordinal = 1),
            require = 1, allow = 1, remap = false)
    private List<LivingEntity> tensuraRebalanced$noPlayerThralls(List<LivingEntity> thralls,
                                                                 @Local(argsOnly = true) ManasSkillInstance skill,
                                                                 @Local(argsOnly = true) LivingEntity caster) {
        // This is the second getEntitiesOfClass call (ordinal 1), the thrall sweep.
        List<LivingEntity> filtered = tensuraRebalanced$withoutPlayers(thralls);
        // The no-thralls message requires that players were removed and none remain, and that both
        // the Bewilder master toggle and the kill-feedback toggle are on.
        if (filtered != thralls && filtered.isEmpty()
                && SkillFixesConfig.get(BewilderSection.ENABLED, true)
                && SkillFixesConfig.get(BewilderSection.KILL_FEEDBACK, true)) {
            // The reported radius follows mastery, matching the mastered or normal area radius
            // from CONFIG.
            int radius = skill.isMastered(caster) ? CONFIG.areaRadiusMastered : CONFIG.areaRadius;
            SkillFixMessages.actionBar(caster, "tensura_rebalanced.skillfixes.bewilder.no_thralls", radius);
        }
        return filtered;
    }

    /** Returns the original list when nothing is filtered, so callers can compare by
     * identity and the common path never allocates. */
    @Unique
    private static List<LivingEntity> tensuraRebalanced$withoutPlayers(List<LivingEntity> entities) {
        // A null or empty list, or the option being off, returns the input untouched.
        if (entities == null || entities.isEmpty() || !Rulings150Section.bewilderNeverTargetPlayers()) {
            return entities;
        }
        // filtered stays null until the first player is found, so lists without players never
        // allocate.
        List<LivingEntity> filtered = null;
        for (int i = 0; i < entities.size(); i++) {
            LivingEntity e = entities.get(i);
            if (e instanceof Player) {
                // On the first player at index i, every earlier element is a non-player, so they
                // are copied. For example, [m0, m1, P, m3] gives [m0, m1] at i = 2, then m3 is
                // appended, giving [m0, m1, m3]. Later players are skipped because filtered is
                // already set.
                if (filtered == null) filtered = new ArrayList<>(entities.subList(0, i));
            } else if (filtered != null) {
                filtered.add(e);
            }
        }
        // Null here means no player was seen, so the caller's identity comparison sees an
        // unchanged list.
        return filtered == null ? entities : filtered;
    }
}
