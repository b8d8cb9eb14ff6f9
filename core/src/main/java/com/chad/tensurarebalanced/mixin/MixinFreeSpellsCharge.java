package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.magic.aspectual.barrier.AntiMagicAreaMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.barrier.AntiShockAreaMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.gravity.BurdenMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.gravity.FloatMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.recovery.HealingRainMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.necromancy.CurseMagic;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Gives Curse, Float and Burden a configurable cooldown after a completed cast.
 *
 * <p>{@code onRelease} is wrapped; the cast counts as completed when the held ticks reach
 * {@code getCastingTime} and, for the area auras, the caster isn't sneaking. The cooldown is only
 * set when the slot isn't already on cooldown. Client side, or when {@code tensura_bugfixes} is
 * loaded, the original runs unchanged.
 */
@Mixin(value = {
        AntiMagicAreaMagic.class,
        AntiShockAreaMagic.class,
        CurseMagic.class,
        HealingRainMagic.class,
        FloatMagic.class,
        BurdenMagic.class
}, remap = false)
public abstract class MixinFreeSpellsCharge {

    // Every targeted spell goes through here, but only Curse, Float and Burden get a non-zero
    // cooldown.
    @WrapMethod(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;III)V", remap = false)
    private void tensuraRebalanced$chargeOnCompletedCast(ManasSkillInstance instance, LivingEntity entity,
                                                         int ticks, int data, int slot, Operation<Void> original) {
        // Server-side only, and only when tensura_bugfixes isn't loaded.
        if (entity.level().isClientSide() || ModList.get().isLoaded("tensura_bugfixes")) {
            original.call(instance, entity, ticks, data, slot);
            return;
        }

        // The cast through Object is needed because the mixin class isn't Magic to the compiler;
        // every target is one at runtime.
        var magic = (Magic) (Object) this;
        // Completion is judged before the original release runs, so nothing onRelease changes can
        // alter the verdict.
        boolean isArea = magic instanceof AntiMagicAreaMagic || magic instanceof AntiShockAreaMagic;
        // A cast is complete once it was held for its full casting time; an area aura released
        // while sneaking doesn't count.
        boolean completed = ticks >= magic.getCastingTime(instance, entity)
                && (!isArea || !entity.isShiftKeyDown());

        // Runs whether or not the cast completed; only the cooldown depends on it.
        original.call(instance, entity, ticks, data, slot);

        if (completed) {
            int cooldown = tensuraRebalanced$cooldown(magic);
            // A cooldown already on the slot, including one the original release just set, is
            // kept. A configured 0 or less sets none.
            if (cooldown > 0 && !instance.onCoolDown(slot)) {
                instance.setCoolDown(cooldown, slot);
            }
        }
    }

    /** The cooldown for the skill being resolved, from its config; 0 = no cd (off). */
    @Unique
    private static int tensuraRebalanced$cooldown(Object magic) {
        ModConfigSpec.IntValue option;
        int defaultValue;
        if (magic instanceof CurseMagic) {
            option = TensuraCostsSection.CURSE_COOLDOWN;
            defaultValue = 10;
        } else if (magic instanceof FloatMagic) {
            option = TensuraCostsSection.FLOAT_COOLDOWN;
            defaultValue = 3;
        } else if (magic instanceof BurdenMagic) {
            option = TensuraCostsSection.BURDEN_COOLDOWN;
            defaultValue = 2;
        } else {
            // The area auras and Healing Rain get no cooldown here.
            return 0;
        }
        // Falls back to the given default when no value is available, e.g. 10 for Curse.
        return SkillFixesConfig.get(option, defaultValue);
    }
}
