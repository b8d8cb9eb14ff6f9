package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.magic.aspectual.recovery.AntidoteMagic;
import io.github.manasmods.tensura.config.ability.magic.AspectualMagicConfig;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Antidote cooldown: on the server, when {@code tensura_bugfixes} is not
 * loaded and the cast was fully charged, a release that could activate
 * Antidote (on the aimed target, or the caster when none) starts
 * {@code TensuraCostsSection.ANTIDOTE_COOLDOWN} ticks of cooldown, unless
 * the skill is already on cooldown. A value of 0 disables it.
 */
@Mixin(value = AntidoteMagic.class, remap = false)
public abstract class MixinAntidoteMagicCharge {

    /**
     * Supplies the targeting range used to predict the cure.
     */
    @Shadow
    @Final
    private static AspectualMagicConfig.Antidote CONFIG;

    @Shadow
    private boolean canActivateAntidote(ManasSkillInstance instance, LivingEntity entity, LivingEntity lastTarget) {
        throw new AssertionError("mixin shadow");
    }

    @WrapMethod(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V", remap = false)
    private void tensuraRebalanced$chargeOnCure(ManasSkillInstance instance, LivingEntity entity, int chargeTime,
                                                int maxUseTime, int hand, Operation<Void> original) {
        // On the client, with tensura_bugfixes loaded, or on a short charge, the release runs
        // unchanged and no cooldown is added.
        if (entity.level().isClientSide()
                || ModList.get().isLoaded("tensura_bugfixes")
                || chargeTime < ((Magic) (Object) this).getCastingTime(instance, entity)) {
            original.call(instance, entity, chargeTime, maxUseTime, hand);
            return;
        }
        // Decide before the release runs, while the target state is unchanged
        LivingEntity lastTarget = ObjectSelectionHelper.getTargetingEntity(entity, CONFIG.range, false);
        // With nothing aimed at, the caster is checked instead.
        boolean willCure = canActivateAntidote(instance, entity, lastTarget != null ? lastTarget : entity);
        // The original release runs exactly once on every path.
        original.call(instance, entity, chargeTime, maxUseTime, hand);
        // 3 is the fallback passed to the config lookup.
        int cooldownTicks = SkillFixesConfig.get(TensuraCostsSection.ANTIDOTE_COOLDOWN, 3);
        // An existing cooldown, including one set during the release, is neither extended nor
        // replaced. A value of 0 or less adds none.
        if (willCure && cooldownTicks > 0 && !instance.onCoolDown(hand)) {
            instance.setCoolDown(cooldownTicks, hand);
        }
    }
}
