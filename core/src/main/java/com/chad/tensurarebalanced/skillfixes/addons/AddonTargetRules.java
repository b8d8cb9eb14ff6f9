package com.chad.tensurarebalanced.skillfixes.addons;

import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;
import com.chad.tensurarebalanced.util.ProtectedTargets;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Which entities the addon skills that take a whole entity or its skills (candy, seal, suppress,
 * gluttony) may take, and how the caster is told when one is refused.
 */
public final class AddonTargetRules {

    /** Entity types whose skills may never be taken, from the data tag of that name. */
    private static final TagKey<EntityType<?>> NO_SKILL_PLUNDER =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "no_skill_plunder"));

    private AddonTargetRules() {}

    /** The same bosses the boss targeting rules know. */
    public static boolean isBoss(LivingEntity entity) {
        return BossTargetRules.isBoss(entity);
    }

    /** An action-bar line for a player caster; other casters are not told. */
    public static void tell(LivingEntity caster, String key, Object... args) {
        if (caster instanceof Player player) player.displayClientMessage(Component.translatable(key, args), true);
    }

    /** The target's max EP is at most {@code ratio} times the caster's. A ratio that is not positive sets no limit. */
    public static boolean withinEp(LivingEntity caster, LivingEntity target, double ratio) {
        return !(ratio > 0.0) || EnergyHelper.getMaxEP(target) <= ratio * EnergyHelper.getMaxEP(caster);
    }

    /** Unique and Ultimate skills are never taken; every lower tier may be. */
    public static boolean plunderableTier(ManasSkill skill) {
        return !(skill instanceof Skill tiered)
                || tiered.getType() != Skill.SkillType.UNIQUE && tiered.getType() != Skill.SkillType.ULTIMATE;
    }

    public static boolean noPlundering(ManasSkillInstance instance) {
        return instance.is(TensuraSkillTags.NO_PLUNDERING);
    }

    /** A new list of the entities {@code drop} does not match; the given list is not changed. */
    public static List<LivingEntity> without(List<? extends LivingEntity> entities, Predicate<LivingEntity> drop) {
        List<LivingEntity> kept = new ArrayList<>(entities.size());
        for (LivingEntity entity : entities) {
            if (!drop.test(entity)) kept.add(entity);
        }
        return kept;
    }

    /** The caster may not take this target: its skills may not be taken, or it is protected from the caster. */
    public static boolean mayNotDevour(LivingEntity caster, LivingEntity target) {
        return noSkillPlunder(target) || ProtectedTargets.isProtected(caster, target);
    }

    public static boolean noSkillPlunder(LivingEntity entity) {
        return entity.getType().is(NO_SKILL_PLUNDER);
    }
}
