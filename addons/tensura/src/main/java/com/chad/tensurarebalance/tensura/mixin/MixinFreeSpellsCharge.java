/*
 * Adds a server-side cooldown to six spells' onRelease by wrapping the whole method. Whether the
 * cast counts as completed is decided before the original runs. The original then runs, and only
 * after it is the cooldown set. The wrapper passes straight through on the client, and when a mod
 * with the id tensura_bugfixes is loaded.
 */
package com.chad.tensurarebalance.tensura.mixin;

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

@Mixin(value = {
        AntiMagicAreaMagic.class, AntiShockAreaMagic.class, CurseMagic.class, HealingRainMagic.class,
        FloatMagic.class, BurdenMagic.class
}, remap = false)
public abstract class MixinFreeSpellsCharge {
    @WrapMethod(method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;III)V")
    private void tensuraRebalanced$chargeOnCompletedCast(ManasSkillInstance skill, LivingEntity caster, int ticksHeld, int maxUseTime,
                                                         int keyIndex, Operation<Void> original) {
        // In both of these cases the original is called once with the same arguments, and nothing
        // else is done.
        if (caster.level().isClientSide() || ModList.get().isLoaded("tensura_bugfixes")) {
            original.call(skill, caster, ticksHeld, maxUseTime, keyIndex);
            return;
        }

        var magic = (Magic) (Object) this;
        boolean sneakExempt = (Object) this instanceof AntiMagicAreaMagic || (Object) this instanceof AntiShockAreaMagic;
        // A cast charges only when it was held for at least the casting time. For the two area
        // barrier spells, a release while sneaking also never charges. Example: a casting time of
        // 20 with ticksHeld 15 gives no cooldown.
        boolean charge = ticksHeld >= magic.getCastingTime(skill, caster) && (!sneakExempt || !caster.isShiftKeyDown());
        original.call(skill, caster, ticksHeld, maxUseTime, keyIndex);
        if (charge) {
            int ticks = tensuraRebalanced$cooldown(magic);
            // A cooldown already running on this key, such as one set by the original, is kept and
            // not overwritten.
            if (ticks > 0 && !skill.onCoolDown(keyIndex)) {
                skill.setCoolDown(ticks, keyIndex);
            }
        }
    }

    // Maps the spell to its config entry and fallback: Curse 10, Float 3, Burden 2. Any other
    // spell gets 0, which the caller treats as no cooldown.
    @Unique
    private static int tensuraRebalanced$cooldown(Object magic) {
        ModConfigSpec.IntValue config;
        int fallback;
        if (magic instanceof CurseMagic) {
            config = TensuraCostsSection.CURSE_COOLDOWN;
            fallback = 10;
        } else if (magic instanceof FloatMagic) {
            config = TensuraCostsSection.FLOAT_COOLDOWN;
            fallback = 3;
        } else if (magic instanceof BurdenMagic) {
            config = TensuraCostsSection.BURDEN_COOLDOWN;
            fallback = 2;
        } else {
            return 0;
        }
        return SkillFixesConfig.get(config, fallback);
    }
}
