// Stand-in for Tensura's Bewilder: charms one entity or an area, releases a thrall, kills thralls.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.intrinsic.CharmSkill;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class BewilderSkill extends Skill {
    private static final UniqueSkillConfig.Bewilder CONFIG = new UniqueSkillConfig.Bewilder();

    public BewilderSkill() {
        super(SkillType.UNIQUE);
    }

    /** Mode 0 charms the entity in sight, 1 releases it, 2 charms the area, 3 kills the area's thralls. */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        // A charmed user cannot charm.
        if (entity.hasEffect(TensuraMobEffects.MIND_CONTROL)) return;
        Level level = entity.level();
        UUID self = entity.getUUID();
        int radius = instance.isMastered(entity) ? CONFIG.areaRadiusMastered : CONFIG.areaRadius;
        AABB area = entity.getBoundingBox().inflate(radius);
        if (mode == 0) {
            LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, radius, false);
            // The user's own master, and a thrall the user already holds, are left alone.
            if (target == null || Objects.equals(target.getUUID(), ownerOf(entity))) return;
            if (target.hasEffect(TensuraMobEffects.MIND_CONTROL) && Objects.equals(ownerOf(target), self)) return;
            if (!CharmSkill.isMindControlFailed(entity, target, level, false)) charm(target, self);
        } else if (mode == 1) {
            LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, radius, false);
            if (target != null && target.hasEffect(TensuraMobEffects.MIND_CONTROL) && Objects.equals(ownerOf(target), self)) {
                target.removeEffect(TensuraMobEffects.MIND_CONTROL);
                ((ExistenceStorage) TensuraStorages.getExistenceFrom(target)).setTemporaryOwner(null);
            }
        } else if (mode == 2) {
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, other -> other != entity)) {
                if (Objects.equals(target.getUUID(), ownerOf(entity))) continue;
                if (CharmSkill.canMindControl(target, level)) target.addEffect(new MobEffectInstance(TensuraMobEffects.MIND_CONTROL, 2400, 0));
                // Every target swept up becomes a thrall, charmed or not; one the user already holds stays as it is.
                if (target.hasEffect(TensuraMobEffects.MIND_CONTROL) && Objects.equals(ownerOf(target), self)) continue;
                ((ExistenceStorage) TensuraStorages.getExistenceFrom(target)).setTemporaryOwner(self);
            }
        } else if (mode == 3) {
            for (LivingEntity thrall : level.getEntitiesOfClass(LivingEntity.class, area,
                    other -> other.hasEffect(TensuraMobEffects.MIND_CONTROL))) {
                // A thrall with more EP than the user resists and loses the smaller share.
                boolean resisted = EnergyHelper.getMaxEP(thrall) > EnergyHelper.getMaxEP(entity);
                float damage = thrall.getHealth() * (resisted ? CONFIG.killHPResistedMultiplier : CONFIG.killHPMultiplier);
                thrall.hurt(entity.damageSources().source(DamageTypes.MAGIC, entity, entity), Math.min(damage, thrall.getHealth()));
            }
        }
    }

    private static UUID ownerOf(LivingEntity entity) {
        return TensuraStorages.getExistenceFrom(entity).getTemporaryOwner();
    }

    private static void charm(LivingEntity target, UUID owner) {
        target.addEffect(new MobEffectInstance(TensuraMobEffects.MIND_CONTROL, 2400, 0));
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(target)).setTemporaryOwner(owner);
    }
}
