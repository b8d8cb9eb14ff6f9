/*
 * Hooks each entry point of the Spacetime Manipulation skill and routes it through
 * SpacetimePolicy. The use hooks share one pattern: ask allowed(instance, entity), and on a
 * refusal call suspend and then stop the original, either by cancelling or by forcing a return
 * value. Toggling is split around the original body: beforeToggle runs at HEAD and afterToggle at
 * RETURN, and both require applies. Implementing ISpatialMovement lets the mixin supply canWarp,
 * canPortal and getPortalCost driven by the policy and the config.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalance.trnightmare.spacetime.SpacetimeConfig;
import com.chad.tensurarebalance.trnightmare.spacetime.SpacetimePolicy;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.subclass.ISpatialMovement;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gates Spacetime Manipulation behind {@link SpacetimePolicy}:
 *
 * <ol>
 *   <li><b>Acquisition</b> additionally requires a finite base EP of at least the policy minimum while the gate
 *       is enabled.</li>
 *   <li><b>Use</b> (press, hold, tick, toggle, held attributes, damage reaction, warp and portal) is refused and
 *       the skill suspended whenever the policy disallows it.</li>
 *   <li><b>Portal cost</b> comes from the policy while enabled.</li>
 * </ol>
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.ability.skill.extra.SpacetimeManipulationSkill", remap = false)
public abstract class MixinSpacetimeProgression implements ISpatialMovement {

    /**
     * Runs at RETURN, so the original requirement check has already produced its answer. This hook
     * can only turn a yes into a no and never grants an acquisition the original refused.
     */
    @Inject(method = "checkAcquiringRequirement", at = @At("RETURN"), cancellable = true, remap = false)
    private void tensuraRebalanced$acquire(Player player, double epCost, CallbackInfoReturnable<Boolean> cir) {
        // The isFinite test below is needed because NaN < minimum is false. A NaN base EP would
        // otherwise pass, but here it is refused; the same goes for infinity.
        double baseEp = SpacetimePolicy.baseEp(player);
        // the original said yes AND the gate is on AND the EP minimum isn't met -> refuse
        if (cir.getReturnValueZ()
                && SpacetimeConfig.enabled()
                && (!Double.isFinite(baseEp) || baseEp < SpacetimePolicy.minimumBaseEp())) {
            // epCost is not consulted. The EP floor is independent of the cost the caller passes.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "onPressed", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$press(ManasSkillInstance instance, LivingEntity entity, int modeID,
                                         int keyID, CallbackInfo ci) {
        // suspend runs before the cancel, so the skill is put out of use even though the press
        // handler never runs.
        if (!SpacetimePolicy.allowed(instance, entity)) {
            SpacetimePolicy.suspend(instance, entity);
            // Only the press path notifies the entity. The held, tick, toggle, attribute and
            // damage paths refuse silently.
            SpacetimePolicy.notifyDenied(entity);
            ci.cancel();
        }
    }

    @Inject(method = "onHeld", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$held(ManasSkillInstance instance, LivingEntity entity, int ticksHeld,
                                        int maxCooldown, CallbackInfoReturnable<Boolean> cir) {
        if (SpacetimePolicy.allowed(instance, entity)) return;
        SpacetimePolicy.suspend(instance, entity);
        // Forcing a return value ends the hook before the original onHeld body runs.
        cir.setReturnValue(false);
    }

    @Inject(method = "onTick", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$passives(ManasSkillInstance instance, LivingEntity entity, CallbackInfo ci) {
        // A disallowed entity is suspended again on every tick that reaches this hook, for as long
        // as the policy refuses.
        if (!SpacetimePolicy.allowed(instance, entity)) {
            SpacetimePolicy.suspend(instance, entity);
            ci.cancel();
        }
    }

    @Inject(method = "onToggleOn", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$toggle(ManasSkillInstance instance, LivingEntity entity, CallbackInfo ci) {
        if (!SpacetimePolicy.allowed(instance, entity)) {
            SpacetimePolicy.suspend(instance, entity);
            ci.cancel();
            // This return keeps beforeToggle from running for a refused toggle.
            return;
        }
        // Passing allowed alone does not trigger the toggle bookkeeping; applies must also hold.
        if (SpacetimePolicy.applies(instance, entity)) {
            SpacetimePolicy.beforeToggle(entity);
        }
    }

    /**
     * Records the toggle once the original has run, for entities the policy applies to and that are eligible.
     */
    @Inject(method = "onToggleOn", at = @At("RETURN"), remap = false)
    private void tensuraRebalanced$recordToggle(ManasSkillInstance instance, LivingEntity entity, CallbackInfo ci) {
        // A toggle cancelled at HEAD returns before reaching this hook. eligible is evaluated
        // after the original body has run, so it sees any state that body changed.
        if (SpacetimePolicy.applies(instance, entity) && SpacetimePolicy.eligible(entity)) {
            SpacetimePolicy.afterToggle(entity);
        }
    }

    @Inject(method = "addHeldAttributeModifiers", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$attributes(ManasSkillInstance instance, LivingEntity entity, int held,
                                              CallbackInfo ci) {
        // Cancelling here means the held attribute modifiers are never added for a disallowed
        // entity.
        if (!SpacetimePolicy.allowed(instance, entity)) {
            SpacetimePolicy.suspend(instance, entity);
            ci.cancel();
        }
    }

    @Inject(method = "onTakenDamage", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$defence(ManasSkillInstance instance, LivingEntity entity, DamageSource source,
                                           Changeable<Float> damage, CallbackInfoReturnable<Boolean> cir) {
        if (!SpacetimePolicy.allowed(instance, entity)) {
            SpacetimePolicy.suspend(instance, entity);
            // Forcing true short-circuits the original damage handler. The Changeable damage value
            // is left as it came in.
            cir.setReturnValue(true);
        }
    }

    @Override
    public boolean canWarp(ManasSkillInstance instance, LivingEntity entity) {
        // Warp and portal consult allowed but never call suspend, so these checks have no side
        // effect.
        return SpacetimePolicy.allowed(instance, entity);
    }

    @Override
    public boolean canPortal(ManasSkillInstance instance, LivingEntity entity) {
        return SpacetimePolicy.allowed(instance, entity);
    }

    @Override
    public double getPortalCost(double distance) {
        // With the gate off, the cost is a flat 50 whatever the distance; for example, distance 10
        // and distance 1000 both cost 50.0. With the gate on, the policy derives the cost from the
        // distance.
        return SpacetimeConfig.enabled() ? SpacetimePolicy.portalCost(distance) : 50.0D;
    }
}
