/*
 * Slows how often a server player's resistance skill gains mastery while its mastery is still
 * negative. addLearnPoint is skipped when the last recorded increase is more recent than the
 * configured interval, and the time of each increase is stored in the skill's tag. Inside
 * addLearnPoint, the value produced by the learning event is capped after the event's listeners
 * have run.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.event.TensuraSkillEvents;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = ResistSkill.class, remap = false)
public abstract class MixinResistanceLearningPacing {

    /**
     * Tag key holding the overworld game time of the last mastery increase for this skill
     * instance.
     */
    private static final String LAST = "trb.resistance_last_point";

    @WrapMethod(
            method = "addLearnPoint",
            remap = false)
    private boolean trb$pace(ManasSkillInstance instance, LivingEntity holder, int rarity, double novelty,
                             Operation<Boolean> original) {
        // Non-player holders, and skills whose mastery is zero or above, bypass pacing entirely.
        if (!(holder instanceof ServerPlayer player) || instance.getMastery() >= 0) {
            return original.call(instance, holder, rarity, novelty);
        }
        CompoundTag data = instance.getOrCreateTag();
        // Overworld time gives a single clock for every dimension the player may be in.
        long now = player.server.overworld().getGameTime();
        // With a 100-tick interval, a last increase at 1000 and the current time at 1050, the gap
        // of 50 is too short, so false is returned without calling the original. A stored time
        // later than now does not block.
        if (data.contains(LAST) && now >= data.getLong(LAST)
                && now - data.getLong(LAST) < ProgressionConfig.resistanceIntervalTicks()) {
            return false;
        }
        double before = instance.getMastery();
        boolean changed = original.call(instance, holder, rarity, novelty);
        // The time is stored only when mastery actually rose, so calls that gain nothing do not
        // restart the interval.
        if (instance.getMastery() > before) {
            instance.getOrCreateTag().putLong(LAST, now);
            instance.markDirty();
        }
        return changed;
    }

    @WrapOperation(
            method = "addLearnPoint",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/event/TensuraSkillEvents$SkillLearningEvent;"
                            + "learn(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                            + "Lnet/minecraft/world/entity/LivingEntity;ID"
                            + "Lio/github/manasmods/manascore/network/api/util/Changeable;)"
                            + "Ldev/architectury/event/EventResult;"),
            require = 1,
            allow = 1)
    private EventResult trb$capAfterBonuses(TensuraSkillEvents.SkillLearningEvent event, ManasSkillInstance instance,
                                            LivingEntity holder, int rarity, double novelty,
                                            Changeable<Double> gain, Operation<EventResult> original) {
        // Listeners run first, so the cap applies to the value after their bonuses.
        EventResult result = original.call(event, instance, holder, rarity, novelty, gain);
        if (holder instanceof ServerPlayer && instance.getMastery() < 0 && gain.isPresent()) {
            double current = gain.get();
            // With mastery at -30 and a max point of 5 the cap is -25, so a value of -20 becomes
            // -25 while -28 is kept.
            double cap = instance.getMastery() + ProgressionConfig.resistanceMaxPoint();
            // NaN's relation to every number is false, so we translate it before clamping.
            gain.set(Double.isFinite(current) ? Math.min(current, cap) : instance.getMastery());
        }
        return result;
    }
}
