/*
 * Adjusts three static checks in TensuraDamageHelper at method HEAD. Each injector either sets a
 * return value, which cancels the original method, or returns early and leaves the original code
 * to run. The spiritual injector picks the last argument of the five-argument directSpiritualHurt
 * overload from config flags, the attacker's bypass level and PvP checks. Every branch is gated by
 * its own DefenceConfig switch.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.defence.NullificationBypassHandler;
import com.chad.tensurarebalanced.skillfixes.creative.CreativeSafety;
import com.chad.tensurarebalanced.util.PvpCheck;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Defence adjustments to {@link TensuraDamageHelper}.
 *
 * <p><b>N3</b> - Tensura magic does not count as a physical attack, unless the source was converted to physical.
 *
 * <p><b>N4</b> - {@link TensuraDamageHelper#directSpiritualHurt} applies Spiritual Attack Nullification with the
 * mod's bypass levels and its PvP and player-versus-mob multipliers.
 *
 * <p>Creative players can also be given spiritual damage immunity through {@link CreativeSafety}.
 */
@Mixin(value = TensuraDamageHelper.class, remap = false)
public abstract class MixinTensuraDamageHelperDefence {
    @Inject(method = "isPhysicalAttack(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$magicIsNotPhysical(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        // With N3 off, nothing is changed and isPhysicalAttack runs unmodified.
        if (!DefenceConfig.n3Enabled) return;
        // Converted to physical - leave it to vanilla, whatever its magic flags say.
        if (((TensuraDamageSource) source).tensura$isPhysicalConverted()) return;
        if (TensuraDamageHelper.isTensuraMagic(source)) cir.setReturnValue(false);
    }

    /**
     * The calls inside this injector go to the five-argument overload, which this injector does
     * not target, so setting the return value never re-enters this handler.
     */
    @Inject(method = "directSpiritualHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$spiritualNullificationRules(LivingEntity target, Entity attacker,
                                                                      DamageSource cause, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Each early return below leaves the original directSpiritualHurt to run as if this
        // injector were absent.
        if (!DefenceConfig.n4Enabled) return;
        // Entities tagged as immune to spiritual damage are left to vanilla.
        if (target.getType().is(TensuraEntityTags.NO_SPIRITUAL_DAMAGE)) return;

        @SuppressWarnings("null")
        ManasSkill spiritual = ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get();
        // Only targets with Spiritual Attack Nullification toggled on are affected; everyone else
        // keeps vanilla handling.
        if (!SkillUtils.isSkillToggled(target, spiritual)) return;
        if (!(spiritual instanceof ResistSkill skill)) return;
        // When the level disables nullification, the overload is called with 0 as its last
        // argument, the same value passed for a full bypass below.
        if (ResistSkill.isNullificationDisabled(target.level())) {
            cir.setReturnValue(TensuraDamageHelper.directSpiritualHurt(target, attacker, cause, amount, 0f));
            return;
        }

        // Bypass level of the attacker: 2 or more ignores nullification, 1 reduces it to resistance.
        float bypassLevel = DefenceConfig.n1Enabled && (!DefenceConfig.n1PlayerVictimsOnly || target instanceof Player)
                ? NullificationBypassHandler.levelFor(attacker) : 0f;
        // A bypass level of 2 or more, or a cause the skill itself flags as a nullification
        // bypass, takes the same 0 path as disabled nullification.
        if (bypassLevel >= 2f || (cause != null && skill.isNullificationBypass(cause))) {
            cir.setReturnValue(TensuraDamageHelper.directSpiritualHurt(target, attacker, cause, amount, 0f));
            return;
        }

        // The PvP check is computed before the override so it can steer both branches below.
        boolean pvp = PvpCheck.isPvp(target, attacker);
        // A bypass level of exactly 1, or a cause flagged as a resistance bypass, downgrades
        // nullification to resistance.
        boolean legacyPlayerOverride = bypassLevel >= 1f
                || (cause != null && skill.isResistanceBypass(cause));
        if (legacyPlayerOverride || pvp) {
            // Multiplier choice: on the override path, PvP with pvpLevel1Enabled uses
            // pvpLevel1Multiplier, otherwise the resistance multiplier; plain PvP with no override
            // uses the nullification multiplier. The overload receives 1 minus the chosen value,
            // so a multiplier of 0.25 passes 0.75.
            double reductionMultiplier = legacyPlayerOverride
                    ? (DefenceConfig.pvpLevel1Enabled && pvp ? DefenceConfig.pvpLevel1Multiplier : ResistSkill.CONFIG.resistanceDamageMultiplier)
                    : ResistSkill.CONFIG.nullificationDamageMultiplier;
            cir.setReturnValue(TensuraDamageHelper.directSpiritualHurt(target, attacker, cause, amount,
                    1f - (float) reductionMultiplier));
            return;
        }
        // Reached only with no override and no PvP; if the player-versus-mob case is not enabled
        // or does not match, nothing is set and vanilla runs.
        if (DefenceConfig.pveMobVictimsReduced && DefenceConfig.pveMobVictimsSpiritual
                && PvpCheck.isPlayerVsMob(target, attacker)) {
            // The nullification multiplier goes through pveMobVictimMultiplier first and is then
            // turned into 1 minus that value, as above.
            cir.setReturnValue(TensuraDamageHelper.directSpiritualHurt(target, attacker, cause, amount,
                    1f - (float) DefenceConfig.pveMobVictimMultiplier(ResistSkill.CONFIG.nullificationDamageMultiplier)));
        }
    }

    @Inject(method = "hasSpiritualDamageImmunity(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$creativeSpiritualSafety(Level level, LivingEntity livingEntity, Entity source,
                                                                  CallbackInfoReturnable<Boolean> cir) {
        // Only players can be given immunity here; a false result from CreativeSafety leaves the
        // original immunity check to decide.
        if (livingEntity instanceof Player player && CreativeSafety.protectsFromSpiritual(player, source)) {
            cir.setReturnValue(true);
        }
    }
}
