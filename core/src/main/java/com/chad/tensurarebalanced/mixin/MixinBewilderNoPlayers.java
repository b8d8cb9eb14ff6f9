/*
 * Keeps players out of Bewilder's onPressed by rewriting four call sites inside it. The two charm
 * checks are wrapped so that a player target fails or is rejected before Bewilder's own logic
 * decides. Both entity searches pass through one shared filter, which hands back the very same
 * list when nothing is removed. Each list hook compares the returned object with its input to
 * learn whether players were stripped, and only messages the caster when that left nothing. The
 * ruling is read on every call, so toggling it takes effect on the next press.
 */
package com.chad.tensurarebalanced.mixin;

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
 * Bewilder never targets players while
 * {@code Rulings150Section.bewilderNeverTargetPlayers()} is on:
 *
 * <ol>
 *   <li>Single-target mind control on a player counts as failed, with a
 *       message to the caster.</li>
 *   <li>{@code canMindControl} is false for players.</li>
 *   <li>Both {@code getEntitiesOfClass} candidate lists (ordinal 0 and 1)
 *       have players removed, with a message when nobody is left.</li>
 * </ol>
 */
@Mixin(value = BewilderSkill.class, priority = 900, remap = false)
public abstract class MixinBewilderNoPlayers {

    /**
     * One shared descriptor ties all four injections to the same onPressed overload. With require
     * = 1 and allow = 1, each injection must match exactly one call site, or the mixin fails to
     * apply.
     */
    @Unique
    private static final String ON_PRESSED = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V";
    /**
     * Translation key shared by the single-target wrapper and the ordinal-0 list filter.
     */
    @Unique
    private static final String NO_PLAYERS = "tensura_rebalanced.skillfixes.bewilder.no_players";

    /**
     * Bewilder's own static config, read here only for the two area radii shown in the no-thralls
     * message.
     */
    @Shadow
    @Final
    private static UniqueSkillConfig.Bewilder CONFIG;

    @WrapOperation(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/intrinsic/CharmSkill;isMindControlFailed(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;Z)Z"),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$noPlayerSingleCharm(LivingEntity entity, LivingEntity target, Level level,
                                                          boolean noAI, Operation<Boolean> original) {
        // The ruling is tested before the original call, so for a player target the real
        // isMindControlFailed never runs.
        if (target instanceof Player && Rulings150Section.bewilderNeverTargetPlayers()) {
            // The message goes to the caster, not the targeted player.
            SkillFixMessages.actionBar(entity, NO_PLAYERS);
            return true;
        }
        // Non-player targets, or any target while the ruling is off, get the original result
        // unchanged.
        return original.call(entity, target, level, noAI);
    }

    /** Players can never be mind-controlled while the ruling is on. */
    @WrapOperation(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/skill/intrinsic/CharmSkill;canMindControl(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;)Z"),
            require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$noPlayerAreaCharm(LivingEntity target, Level level, Operation<Boolean> original) {
        // Unlike the single-target path, this wrapper sends no message. It only makes each player
        // fail the check.
        if (target instanceof Player && Rulings150Section.bewilderNeverTargetPlayers()) {
            return false;
        }
        return original.call(target, level);
    }

    /** The candidate list at ordinal 0 — strip players. */
    @ModifyExpressionValue(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;",
                    ordinal = 0),
            require = 1, allow = 1, remap = false)
    private List<LivingEntity> tensuraRebalanced$noPlayersInArea(List<LivingEntity> candidates,
                                                                 @Local(argsOnly = true) LivingEntity entity) {
        // The filter returns the same list object when it removes nothing.
        List<LivingEntity> filtered = tensuraRebalanced$withoutPlayers(candidates);
        // A new, empty list means players were the only candidates. For example, [player] gives a
        // new empty list and a message. [] returns the same object and stays silent. [player,
        // zombie] gives [zombie], with no message.
        if (filtered != candidates && filtered.isEmpty()) {
            // Only players were found; tell the caster why nobody was affected
            SkillFixMessages.actionBar(entity, NO_PLAYERS);
        }
        // The returned list replaces the getEntitiesOfClass result for the rest of onPressed.
        return filtered;
    }

    /** The candidate list at ordinal 1 — strip players. */
    @ModifyExpressionValue(method = ON_PRESSED,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;",
                    ordinal = 1),
            require = 1, allow = 1, remap = false)
    private List<LivingEntity> tensuraRebalanced$noPlayerThralls(List<LivingEntity> candidates,
                                                                 @Local(argsOnly = true) ManasSkillInstance instance,
                                                                 @Local(argsOnly = true) LivingEntity entity) {
        List<LivingEntity> filtered = tensuraRebalanced$withoutPlayers(candidates);
        // This uses the same identity test as the area filter, but the message also needs both
        // Bewilder section flags to be on.
        if (filtered != candidates && filtered.isEmpty()
                && SkillFixesConfig.get(BewilderSection.ENABLED, true)
                && SkillFixesConfig.get(BewilderSection.KILL_FEEDBACK, true)) {
            // Players made up every candidate; report the searched radius.
            int radius = instance.isMastered(entity) ? CONFIG.areaRadiusMastered : CONFIG.areaRadius;
            // The radius is passed as the message argument, mastered or not, matching the branch
            // chosen above.
            SkillFixMessages.actionBar(entity, "tensura_rebalanced.skillfixes.bewilder.no_thralls", radius);
        }
        return filtered;
    }

    /**
     * Player filter that never mutates its input: returns the original list
     * when there is nothing to strip, a new list without players otherwise.
     */
    @Unique
    private static List<LivingEntity> tensuraRebalanced$withoutPlayers(List<LivingEntity> candidates) {
        // Null, empty or ruling-off input is returned as is, so both list hooks see no change and
        // send no message.
        if (candidates == null || candidates.isEmpty() || !Rulings150Section.bewilderNeverTargetPlayers()) {
            return candidates;
        }
        // The list is allocated lazily. It stays null until the first player is found, so lists
        // with no players cost nothing.
        List<LivingEntity> filtered = null;
        for (int i = 0; i < candidates.size(); i++) {
            LivingEntity entity = candidates.get(i);
            if (entity instanceof Player) {
                if (filtered == null) {
                    // At the first player, found at index i, the i entries before it are copied;
                    // the player itself is not. For example, [zombie, skeleton, player, cow]
                    // copies [zombie, skeleton] at i = 2, then adds cow.
                    filtered = new ArrayList<>(candidates.subList(0, i));
                }
            } else if (filtered != null) {
                // After the first player, non-players are appended in order. Later players fall
                // into the first branch and are dropped.
                filtered.add(entity);
            }
        }
        // A fresh ArrayList is returned whenever any player was found, so the caller's original
        // list is never modified.
        return filtered == null ? candidates : filtered;
    }
}
