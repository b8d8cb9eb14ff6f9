// Stand-in for Tensura's Bewilder: mode 0 charms the looked-at target into a thrall, mode 1 charms
// everything around into thralls, mode 2 kills the thralls around by a share of their health.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.intrinsic.CharmSkill;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class BewilderSkill extends Skill {
    private static final UniqueSkillConfig.Bewilder CONFIG = new UniqueSkillConfig.Bewilder();

    public BewilderSkill() {
        super(SkillType.UNIQUE);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        Level level = entity.level();
        Holder<MobEffect> interference = TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE);
        Holder<MobEffect> charm = TensuraMobEffects.getReference(TensuraMobEffects.MIND_CONTROL);
        if (entity.hasEffect(interference)) return;
        UUID casterId = entity.getUUID();
        int radius = instance.isMastered(entity) ? CONFIG.areaRadiusMastered : CONFIG.areaRadius;
        AABB area = entity.getBoundingBox().inflate(radius);
        if (mode == 0) {
            LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 10.0D, false);
            if (target == null) return;
            IExistence existence = TensuraStorages.getExistenceFrom(target);
            // The caster's own thralls, subordinates and summons are not charmed again.
            if (Objects.equals(existence.getTemporaryOwner(), casterId) || Objects.equals(existence.getPermanentOwner(), casterId)
                    || Objects.equals(existence.getSummoner(), casterId)) return;
            if (CharmSkill.isMindControlFailed(entity, target, level, false)) return;
            target.addEffect(new MobEffectInstance(charm, 600));
            if (target.hasEffect(charm)) existence.setTemporaryOwner(casterId);
        } else if (mode == 1) {
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, living -> living != entity)) {
                IExistence existence = TensuraStorages.getExistenceFrom(target);
                if (Objects.equals(existence.getPermanentOwner(), casterId)) continue;
                if (!target.hasEffect(charm) && CharmSkill.canMindControl(target, level)) target.addEffect(new MobEffectInstance(charm, 600));
                if (target.hasEffect(charm)) existence.markDirty();
                // Every target swept up becomes a thrall, charmed or not.
                if (Objects.equals(existence.getTemporaryOwner(), casterId)) continue;
                existence.setTemporaryOwner(casterId);
            }
        } else if (mode == 2) {
            for (LivingEntity thrall : level.getEntitiesOfClass(LivingEntity.class, area,
                    living -> living != entity && TensuraStorages.getExistenceFrom(living).getTemporaryOwner() != null)) {
                if (thrall.hasEffect(charm)) {
                    thrall.hurt(entity.damageSources().magic(), thrall.getHealth() * CONFIG.killHPMultiplier);
                } else {
                    thrall.hurt(entity.damageSources().magic(), thrall.getHealth() * CONFIG.killHPResistedMultiplier);
                }
            }
        }
    }
}
