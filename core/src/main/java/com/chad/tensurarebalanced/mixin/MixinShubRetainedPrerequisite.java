package com.chad.tensurarebalanced.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * In the two Shub-Niggurath lookups that take a skill argument, a skill named
 * {@code foxablazeultimate:beelzebuth} is replaced by the {@code elitetensura:beelzebuth}
 * entry from the skill registry.
 */
@Pseudo
@Mixin(targets = "com.foxablazeultimate.ability.skill.shubniggurath.ShubNiggurathEvolution",
        remap = false)
public abstract class MixinShubRetainedPrerequisite {

    /**
     * require = 1 fails the mixin when neither lookup is matched, so a change to the target cannot
     * pass unnoticed.
     */
    @ModifyVariable(method = {"hasPermanentSkill", "getPermanentMastered"},
            at = @At("HEAD"), argsOnly = true, require = 1)
    private static ManasSkill tensuraRebalanced$retained(ManasSkill skill) {
        // Null and every other skill reach the lookup unchanged, and only an exact id match is
        // swapped.
        if (skill == null
                || !skill.getRegistryName().toString().equals("foxablazeultimate:beelzebuth")) {
            return skill;
        }
        // Re-resolve by id to the elitetensura copy.
        return SkillAPI.getSkillRegistry().get(
                ResourceLocation.parse("elitetensura:beelzebuth"));
    }
}
