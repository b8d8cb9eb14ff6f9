package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalance.tensura.manipulation.GravityFlight;
import com.chad.tensurarebalanced.manipulation.ManipulationConfig;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gravity Flight upkeep for players: magicule is billed directly every tick
 * the skill is held, and the skill's own magicule cost is zeroed for them.
 * Non-player casters keep the canonical cost.
 */
@Mixin(targets = "io.github.manasmods.tensura.ability.skill.common.GravityFlightSkill", remap = false)
public abstract class MixinGravityFlightUpkeep {

    /**
     * Charges the per-tick upkeep once per game tick. Flight stops when the
     * caster is under Magic Interference or cannot pay.
     */
    @Inject(method = "onHeld", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$upkeep(ManasSkillInstance skill, LivingEntity living,
                                          int keyCode, int ticks,
                                          CallbackInfoReturnable<Boolean> cir) {
        if (!ManipulationConfig.gravityEnabled()) return;
        // Players only, server side, not in creative
        if (!(living instanceof Player) || living.level().isClientSide() || living.hasInfiniteMaterials())
            return;
        // Interference grounds the caster before anything is charged.
        if (living.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE))) {
            cir.setReturnValue(false);
            return;
        }
        CompoundTag tag = skill.getOrCreateTag();
        long now = living.level().getGameTime();
        // The stamp on the skill tag makes repeated onHeld calls in one game tick charge once.
        // Those repeats return true and skip the original onHeld body.
        if (tag.contains("trb.gravity_paid_tick") && tag.getLong("trb.gravity_paid_tick") == now) {
            cir.setReturnValue(true); // already paid this tick
            return;
        }
        IExistence storage = TensuraStorages.getExistenceFrom(living);
        // Upkeep is per second, for example 40 per second is 2 per tick.
        double perTick = GravityFlight.upkeepPerSecond(living) / 20.0;
        double magicule = storage.getMagicule();
        // A NaN or infinite pool stops flight. The 1e-07 slack lets a pool that matches the cost
        // up to rounding still pay.
        if (!Double.isFinite(magicule) || magicule + 1e-07 < perTick) {
            cir.setReturnValue(false);
            return;
        }
        // Clamped at 0 because the slack above can leave the subtraction slightly negative. After
        // paying, no return value is set, so the original onHeld runs.
        storage.setMagicule(Math.max(0, magicule - perTick));
        storage.markDirty();
        tag.putLong("trb.gravity_paid_tick", now);
    }

    /** Players pay through the upkeep above, so the skill's own cost is zero for them. */
    @ModifyReturnValue(method = "getMagiculeCost", at = @At("RETURN"), remap = false)
    private double tensuraRebalanced$directBill(double cost, LivingEntity living,
                                                ManasSkillInstance skill, int ticks) {
        // Zeroing only when the upkeep above is active keeps players from being billed twice. When
        // gravity manipulation is off, everyone pays the canonical cost.
        return ManipulationConfig.gravityEnabled() && living instanceof Player ? 0 : cost;
    }

}
