package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the shared boss targeting rules to TRNightmare's sentient bosses.
 */
@Pseudo
@Mixin(
        targets = "com.github.hvnbael.trnightmare.main.entity.sentientboss."
                + "AbstractTrNightmareSentientBossEntity",
        remap = false
)
@SuppressWarnings("unused")
public abstract class MixinSentientBossTargetRules {
    /** The boss's own rule for whether a player may be targeted. */
    @Shadow(remap = false)
    protected abstract boolean shouldTargetPlayer(Player player);

    @Shadow(remap = false)
    protected abstract boolean shouldTargetMob(Mob mob);

    /** The boss's behaviour profile name. */
    @Shadow(remap = false)
    private String resolveBehavior() {
        // Never runs; Mixin binds calls to the target class's own method.
        throw new AssertionError();
    }

    /**
     * Runs before the original eligibility check: setting a return value overrides it, and
     * returning without one keeps it.
     */
    @Inject(method = "isTargetEligible(Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$bossTargetRules(final LivingEntity target,
                                                   final CallbackInfoReturnable<Boolean> callback) {
        // A null target is left to the original method.
        if (target == null) {
            return;
        }
        // Cast through Object since this mixin class is not a LivingEntity subtype at compile
        // time.
        final LivingEntity self = (LivingEntity) (Object) this;
        if (!BossTargetRules.mayTarget(self, target)) {
            BossTargetRules.trace("H1 threat picker", self, target, BossTargetRules.refusal(self, target));
            // Shared-rule refusals win before any passive-profile logic runs.
            callback.setReturnValue(false);
            return;
        }

        // Under a passive behaviour profile, only targets the boss's own rules accept
        // stay eligible, unless the target is the boss's attacker.
        boolean allowed;
        try {
            if (!BossTargetRules.passiveRuleCovers(this.resolveBehavior())
                    || BossTargetRules.passiveAllowsAttacker(self, target)) {
                // Non-passive profiles and the boss's attacker keep the original decision.
                return;
            }
            if (target instanceof Player player) {
                allowed = this.shouldTargetPlayer(player);
            } else if (target instanceof Mob mob) {
                allowed = this.shouldTargetMob(mob);
            } else {
                // Targets that are neither players nor mobs are refused under a passive profile.
                allowed = false;
            }
        } catch (final RuntimeException exception) {
            // Errors from the boss's own rule checks are traced and leave the original decision.
            BossTargetRules.trace("H1 passive rule error " + exception.getClass().getSimpleName(),
                    self, target, String.valueOf(exception.getMessage()));
            return;
        }
        if (!allowed) {
            BossTargetRules.trace("H1 passive rule", self, target,
                    "not allowed by the boss's behaviour and not its last attacker");
            callback.setReturnValue(false);
        }
    }

    /**
     * Skips {@code reevaluateThreatTarget()} when
     * {@code BossTargetRules.skipIdleThreatScan} says the idle scan can be left out.
     */
    @Inject(method = "reevaluateThreatTarget()V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$throttleIdleScan(final CallbackInfo callback) {
        // Cancelling skips the whole original rescan for this call.
        if (BossTargetRules.skipIdleThreatScan((Mob) (Object) this)) {
            callback.cancel();
        }
    }
}
