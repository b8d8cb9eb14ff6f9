package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalanced.skillfixes.bossbars.BossBarRules;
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
 * Applies {@link BossTargetRules} to Trnightmare's sentient-boss target selection: candidates the rules refuse are
 * rejected, and for behaviours covered by the passive rule a candidate is only accepted when the boss's behaviour
 * allows it or it is an allowed attacker.
 */
@Pseudo
@Mixin(targets = {"com.github.hvnbael.trnightmare.entity.sentientboss.AbstractTrNightmareSentientBossEntity",
        "com.github.hvnbael.trnightmare.main.entity.sentientboss.AbstractTrNightmareSentientBossEntity"}, remap = false)
public abstract class MixinSentientBossTargetRules {

    /**
     * Shadowed so the handler can ask the boss's own behaviour whether it would target a player or
     * a mob.
     */
    @Shadow(remap = false) protected abstract boolean shouldTargetPlayer(Player player);
    @Shadow(remap = false) protected abstract boolean shouldTargetMob(Mob mob);

    @Shadow(remap = false)
    private String resolveBehavior() {
        // Never run: the shadow binds to the target's private method, so this body is only a
        // placeholder.
        throw new AssertionError();
    }

    @Inject(method = "isTargetEligible(Lnet/minecraft/world/entity/LivingEntity;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$bossTargetRules(LivingEntity candidate, CallbackInfoReturnable<Boolean> cir) {
        // Setting no return value leaves a null candidate to the original eligibility check.
        if (candidate == null) return;

        // The double cast is needed because this mixin class doesn't extend the boss class it is
        // applied to.
        LivingEntity boss = (LivingEntity) (Object) this;

        if (!BossTargetRules.mayTarget(boss, candidate)) {
            BossTargetRules.trace("H1 threat picker", boss, candidate, BossTargetRules.refusal(boss, candidate));
            cir.setReturnValue(false);
            return;
        }

        // Passive rule: only for behaviours it covers. An allowed attacker of a boss that isn't player-owned is
        // accepted on the basic liveness checks; anything else needs the boss's own behaviour to allow it.
        final boolean allowedToAttack;
        try {
            // Behaviours the passive rule doesn't cover return without a value, so the original
            // check decides. resolveBehavior sits inside the try, so if it throws, the original
            // check also decides.
            if (!BossTargetRules.passiveRuleCovers(resolveBehavior())) return;
            if (BossTargetRules.passiveAllowsAttacker(boss, candidate) && !BossBarRules.isPlayerOwned(boss)) {
                // For an allowed attacker these checks replace the original entirely. The boss
                // itself and dead, allied or invulnerable candidates are still refused, as are
                // creative or spectator players.
                cir.setReturnValue(candidate != boss && candidate.isAlive() && !boss.isAlliedTo(candidate)
                        && !candidate.isInvulnerable()
                        && !(candidate instanceof Player player && (player.isCreative() || player.isSpectator())));
                return;
            }
            // A candidate that is neither a Player nor a Mob is never allowed.
            allowedToAttack = candidate instanceof Player player
                    ? shouldTargetPlayer(player)
                    : candidate instanceof Mob mob && shouldTargetMob(mob);
        } catch (RuntimeException boundaryError) {
            // On error, leave the decision to the original check.
            BossTargetRules.trace("H1 passive rule error " + boundaryError.getClass().getSimpleName(),
                    boss, candidate, String.valueOf(boundaryError.getMessage()));
            return;
        }

        // An allowed candidate gets no return value here, so the original check still runs and can
        // refuse it.
        if (!allowedToAttack) {
            BossTargetRules.trace("H1 passive rule", boss, candidate,
                    "not allowed by the boss's behaviour and not its last attacker");
            cir.setReturnValue(false);
        }
    }

    /**
     * Skips the threat re-evaluation entirely when the boss target rules say the idle scan can be skipped.
     */
    @Inject(method = "reevaluateThreatTarget()V", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$throttleIdleScan(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole re-evaluation for this call only.
        if (BossTargetRules.skipIdleThreatScan((Mob) (Object) this)) {
            ci.cancel();
        }
    }
}
