/*
 * Mixin that changes the Phaser skill in two ways: a cooldown for its slot 2 press, and an overuse
 * timer for each owner. Two hooks on onPressed share the cooldown work. The HEAD hook blocks a
 * press while slot 2 is cooling down. The addEffect wrapper sees whether the effect landed. Both
 * read COOLDOWN_ONLY_WHEN_APPLIED with the same default, so under a fixed setting only one of them
 * starts the cooldown on a given press. The cooldown hooks do nothing on the client or when
 * phaserRefreshFix is off. @Pseudo lets the mixin load even when the Phaser class is absent.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.MysticismTimersSection;
import com.chad.tensurarebalanced.config.skillfixes.PhaserCooldownSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.Memoires.mysticism.util.TimerUtils;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Phaser Intangibility cooldown and per-user overuse timers.
 */
@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.unique.PhaserSkill", remap = false)
public abstract class MixinPhaserSkill {

    /**
     * Slot 2 is Intangibility: blocks the press while it is on cooldown and, unless the
     * cooldown should only start once the effect is applied, starts it right away.
     */
    @Inject(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
        at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void tensuraRebalanced$phaserIntangibilityCooldown(
        final ManasSkillInstance instance,
        final LivingEntity entity,
        final int modeID,
        final int slot,
        final CallbackInfo callback
    ) {
        // Any other slot, a disabled fix or a client-side call leaves the stock press untouched.
        // This means cooldown state is only written on the server.
        if (slot != 2 || !AntiSkillConfig.phaserRefreshFix() || entity.level().isClientSide()) {
            return;
        }

        // Cancelling at HEAD skips the whole stock onPressed body, so no effect is applied and no
        // new cooldown is set while slot 2 is still cooling down.
        if (instance.onCoolDown(2)) {
            callback.cancel();
            return;
        }

        // With the setting off, the cooldown starts here, before the stock body runs. So it is
        // spent even if addEffect later reports that nothing was applied.
        if (!SkillFixesConfig.get(PhaserCooldownSection.COOLDOWN_ONLY_WHEN_APPLIED, true)) {
            // The cooldown is stored on slot 2, the same slot read by onCoolDown above, and its
            // length comes from phaserCooldownSeconds.
            instance.setCoolDown(AntiSkillConfig.phaserCooldownSeconds(), 2);
            instance.markDirty();
        }
    }

    /**
     * Starts the Intangibility cooldown only when {@code addEffect} reports that the
     * effect was actually applied.
     */
    @WrapOperation(
        method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;addEffect(Lnet/minecraft/world/effect/MobEffectInstance;)Z"),
        remap = false, require = 1
    )
    private boolean tensuraRebalanced$phaserCooldownWhenApplied(
        final LivingEntity target,
        final MobEffectInstance effect,
        final Operation<Boolean> original,
        @Local(argsOnly = true) final ManasSkillInstance instance
    ) {
        // The stock addEffect always runs first and its result is returned unchanged on every
        // path, so this wrapper only adds a cooldown and never changes whether the effect applies.
        final boolean applied = original.call(target, effect);

        // A failed application starts no cooldown, so a press whose effect did not land leaves the
        // next press free.
        if (!applied || !AntiSkillConfig.phaserRefreshFix() || target.level().isClientSide()) {
            return applied;
        }
        // This is the mirror of the HEAD check: with the setting on, this is the only place the
        // cooldown starts.
        if (SkillFixesConfig.get(PhaserCooldownSection.COOLDOWN_ONLY_WHEN_APPLIED, true)) {
            instance.setCoolDown(AntiSkillConfig.phaserCooldownSeconds(), 2);
            instance.markDirty();
        }
        return applied;
    }

    /**
     * Per-user overuse quota: when {@code perUserTimers} is enabled, the overuse timer
     * name is suffixed with the owner's UUID so every user gets an independent window.
     */
    @WrapOperation(method = "checkOveruse(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)Z",
        at = @At(value = "INVOKE", target = "Lio/github/Memoires/mysticism/util/TimerUtils;getOrCreateTimer(Ljava/lang/String;)Lio/github/Memoires/mysticism/util/TimerUtils$Timer;"),
        remap = false, require = 1)
    private TimerUtils.Timer tensuraRebalanced$perUserOveruseTimer(
        final String baseName,
        final Operation<TimerUtils.Timer> original,
        @Local(argsOnly = true) final ManasSkillInstance instance
    ) {
        // With per-user timers off, or with no owning storage to find an owner in, the stock
        // shared timer name is used as is.
        if (!MysticismTimersSection.perUserTimers() || !instance.hasOwningStorage()) {
            return original.call(baseName);
        }
        final LivingEntity owner = instance.getOwningStorage().getOwner();
        if (owner == null) {
            return original.call(baseName);
        }
        // The name becomes the base name, a colon and the owner's UUID text. Two owners therefore
        // ask for different timer names, while the same owner asks for the same name on every
        // check.
        return original.call(baseName + ":" + owner.getUUID());
    }
}
