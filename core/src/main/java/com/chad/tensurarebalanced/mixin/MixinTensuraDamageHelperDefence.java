package com.chad.tensurarebalanced.mixin;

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
 * Defence-side rules inside {@code TensuraDamageHelper}:
 *
 * <ul>
 *   <li><b>N3</b> {@link #tensuraRebalanced$magicIsNotPhysical} keeps Tensura magic from
 *       counting as physical unless the source was converted to physical;
 *   <li><b>N4</b> {@link #tensuraRebalanced$spiritualNullificationRules} scales spiritual damage
 *       against Spiritual Attack Nullification;
 *   <li>{@link #tensuraRebalanced$creativeSpiritualSafety} makes protected players immune to
 *       spiritual damage.
 * </ul>
 */
@Mixin(value = TensuraDamageHelper.class, remap = false)
public abstract class MixinTensuraDamageHelperDefence {

    /**
     * N3: a Tensura magic source is not a physical attack, unless it has been converted to
     * physical.
     */
    @Inject(method = "isPhysicalAttack(Lnet/minecraft/world/damagesource/DamageSource;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$magicIsNotPhysical(DamageSource source,
            CallbackInfoReturnable<Boolean> cir) {
        // Every rule here returns without a value when it is off or does not apply, which leaves
        // the original method to answer.
        if (!DefenceConfig.n3Enabled) {
            return;
        }
        // A converted source keeps the original answer even when it is Tensura magic.
        if (((TensuraDamageSource) source).tensura$isPhysicalConverted()) {
            return;
        }
        if (TensuraDamageHelper.isTensuraMagic(source)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * N4: spiritual damage against a target with Spiritual Attack Nullification toggled. The
     * attacker's bypass level (N1) or the source's bypass flags decide whether the hit goes
     * through fully or at the resistance multiplier; otherwise PvP and, if configured, player
     * versus mob hits are reduced by the nullification multiplier.
     */
    @Inject(method = "directSpiritualHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;"
                    + "Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$spiritualNullificationRules(LivingEntity target, Entity attacker,
            DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // If none of the cases below matches, no value is set and the original spiritual hurt
        // runs.
        if (!DefenceConfig.n4Enabled) {
            return;
        }

        if (target.getType().is(TensuraEntityTags.NO_SPIRITUAL_DAMAGE)) {
            return;
        }

        ManasSkill spiritual = ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get();
        // Only targets with the nullification toggled are handled here.
        if (!SkillUtils.isSkillToggled(target, spiritual)) {
            return;
        }

        if (!(spiritual instanceof ResistSkill resist)) {
            return;
        }

        // With nullification disabled in the level, the hit goes through with a last argument of
        // 0.
        if (ResistSkill.isNullificationDisabled(target.level())) {
            cir.setReturnValue(TensuraDamageHelper.directSpiritualHurt(target, attacker, source, amount, 0.0F));
            return;
        }

        // The attacker's level counts only when N1 is on and, if N1 is limited to player victims,
        // the target is a player. Otherwise it is 0 and only the source's flags decide.
        float attackerLevel = DefenceConfig.n1Enabled
                && (!DefenceConfig.n1PlayerVictimsOnly || target instanceof Player)
                ? NullificationBypassHandler.levelFor(attacker) : 0.0F;
        // Level 2 or above, or a nullification bypass on the source, lets the hit through with 0.
        if (attackerLevel >= 2.0F
                || source != null && resist.isNullificationBypass(source)) {
            cir.setReturnValue(TensuraDamageHelper.directSpiritualHurt(target, attacker, source, amount, 0.0F));
            return;
        }

        boolean pvp = PvpCheck.isPvp(target, attacker);
        // The last argument is 1 minus the multiplier, so a multiplier of 0.25 passes 0.75. Level
        // 1 or a resistance bypass uses the PvP level-1 multiplier only when that option is on and
        // the hit is PvP.
        if (attackerLevel >= 1.0F
                || source != null && resist.isResistanceBypass(source)) {
            double multiplier = DefenceConfig.pvpLevel1Enabled && pvp
                    ? DefenceConfig.pvpLevel1Multiplier : ResistSkill.CONFIG.resistanceDamageMultiplier;
            cir.setReturnValue(TensuraDamageHelper.directSpiritualHurt(target, attacker, source, amount,
                    1.0F - (float) multiplier));
            return;
        }

        // PvP with no bypass uses the nullification multiplier.
        if (pvp) {
            cir.setReturnValue(TensuraDamageHelper.directSpiritualHurt(target, attacker, source, amount,
                    1.0F - (float) ResistSkill.CONFIG.nullificationDamageMultiplier));
            return;
        }

        // PvE
        if (DefenceConfig.pveMobVictimsReduced && DefenceConfig.pveMobVictimsSpiritual
                && PvpCheck.isPlayerVsMob(target, attacker)) {
            // The configured PvE multiplier is derived from the nullification multiplier and
            // applied as 1 minus that value.
            cir.setReturnValue(TensuraDamageHelper.directSpiritualHurt(target, attacker, source, amount,
                    1.0F - (float) DefenceConfig.pveMobVictimMultiplier(
                            ResistSkill.CONFIG.nullificationDamageMultiplier)));
        }
    }

    /**
     * Players protected by {@link CreativeSafety} are immune to spiritual damage.
     */
    @Inject(method = "hasSpiritualDamageImmunity(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void tensuraRebalanced$creativeSpiritualSafety(Level level, LivingEntity target, Entity attacker,
            CallbackInfoReturnable<Boolean> cir) {
        // This only ever sets true, so an unprotected player keeps the original immunity answer.
        if (target instanceof Player player && CreativeSafety.protectsFromSpiritual(player, attacker)) {
            cir.setReturnValue(true);
        }
    }
}
