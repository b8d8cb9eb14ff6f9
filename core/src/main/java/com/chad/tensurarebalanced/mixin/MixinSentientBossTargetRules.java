package com.chad.tensurarebalanced.mixin;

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
 * Applies the boss targeting rules to the common sentient boss superclass: the target
 * eligibility check and the idle threat scan.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.entity.sentientboss"
        + ".AbstractTrNightmareSentientBossEntity", remap = false)
public abstract class MixinSentientBossTargetRules {

    /**
     * Shadowed so the passive rule can use the boss's own player check instead of a copy of it.
     */
    @Shadow(remap = false)
    protected abstract boolean shouldTargetPlayer(Player player);

    @Shadow(remap = false)
    protected abstract boolean shouldTargetMob(Mob mob);

    /**
     * Shadow stub whose body never runs, because the mixin links calls to the boss's own method.
     */
    @Shadow(remap = false)
    private String resolveBehavior() {
        throw new AssertionError();
    }

    /**
     * Refuses targets the boss may not pick, and, for behaviours the passive rule covers,
     * targets its behaviour does not allow unless they are its attacker.
     */
    @Inject(method = "isTargetEligible(Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$bossTargetRules(LivingEntity target,
            CallbackInfoReturnable<Boolean> cir) {
        // A null target is passed on to the original eligibility check unchanged.
        if (target == null) {
            return;
        }
        // Cast through Object because the mixin class is not a LivingEntity at compile time, while
        // at runtime this is the boss.
        LivingEntity boss = (LivingEntity) (Object) this;

        // The universal veto comes first.
        if (!BossTargetRules.mayTarget(boss, target)) {
            BossTargetRules.trace("H1 threat picker", boss, target,
                    BossTargetRules.refusal(boss, target));
            cir.setReturnValue(false);
            return;
        }

        // Set on every path that reaches the check below, and each early return leaves the
        // original check to decide.
        boolean allowed;
        try {
            // Only behaviours covered by the passive rule are checked here.
            if (!BossTargetRules.passiveRuleCovers(resolveBehavior())) {
                return;
            }
            if (BossTargetRules.passiveAllowsAttacker(boss, target)) {
                return; // attacker-linked targets are left to the boss
            }
            if (target instanceof Player player) {
                allowed = shouldTargetPlayer(player);
            } else if (target instanceof Mob mob) {
                allowed = shouldTargetMob(mob);
            } else {
                allowed = false;
            }
        } catch (RuntimeException error) {
            // A failing behaviour lookup or target check leaves the original method to decide
            // instead of refusing the target.
            BossTargetRules.trace("H1 passive rule error " + error.getClass().getSimpleName(),
                    boss, target, String.valueOf(error.getMessage()));
            return;
        }

        if (!allowed) {
            BossTargetRules.trace("H1 passive rule", boss, target,
                    "not allowed by the boss's behaviour and not its last attacker");
            cir.setReturnValue(false);
        }
    }

    /** Skips the threat scan when the rules say there is nothing for it to do. */
    @Inject(method = "reevaluateThreatTarget()V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$throttleIdleScan(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole scan, and otherwise the scan runs unchanged.
        if (BossTargetRules.skipIdleThreatScan((Mob) (Object) this)) {
            ci.cancel();
        }
    }
}
