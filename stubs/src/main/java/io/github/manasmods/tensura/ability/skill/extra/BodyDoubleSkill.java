// Stand-in for Tensura's Body Double: mode 0 summons a clone with half the user's magicules, mode 1
// switches bodies with the aimed clone (a new clone is left where the user stood and the old one
// falls); each live clone costs its owner a magicule a second.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BodyDoubleSkill extends Skill {
    public BodyDoubleSkill() {
        super(SkillType.EXTRA);
    }

    public Component getModeName(ManasSkillInstance instance, int mode) {
        return Component.translatable("tensura.skill.mode.body_double." + (mode == 0 ? "summon" : "switch"));
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        Level level = entity.level();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (mode == 0) {
            double magicule = existence.getMagicule() / 2.0;
            CloneEntity clone = summonClone(instance, entity, level, EnergyHelper.getMaxMagicule(entity), magicule, entity.position());
            if (clone == null) return;
            CloneEntity.copyEffects(entity, clone);
            existence.setMagicule(existence.getMagicule() - magicule);
            return;
        }
        CloneEntity source = (CloneEntity) ObjectSelectionHelper.getTargetingEntity(CloneEntity.class, entity, 30.0, 0.0, false);
        if (source == null) return;
        double magicule = existence.getMagicule() / 2.0;
        CloneEntity clone = summonClone(instance, entity, level, EnergyHelper.getMaxMagicule(entity), magicule, entity.position());
        if (clone == null) return;
        CloneEntity.copyEffects(entity, clone);
        existence.setMagicule(existence.getMagicule() - magicule);
        entity.setPos(source.getX(), source.getY(), source.getZ());
        source.hurt(entity.damageSources().genericKill(), Float.MAX_VALUE);
    }

    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity.tickCount % 20 != 0) return;
        long clones = entity.level().getEntitiesOfClass(CloneEntity.class, entity.getBoundingBox().inflate(64.0),
                clone -> entity.getUUID().equals(clone.getOwnerUUID()) && clone.isAlive()).size();
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        existence.setMagicule(Math.max(0.0, existence.getMagicule() - clones));
    }

    public static CloneEntity summonClone(ManasSkillInstance instance, LivingEntity owner, Level level, double maxMagicule,
                                   double magicule, Vec3 position) {
        return summonClone(instance, owner, level, maxMagicule, magicule, CloneEntity.CopySkill.NONE, position);
    }

    /** The clone holds the given magicules; null when the level refuses it. */
    public static CloneEntity summonClone(ManasSkillInstance instance, LivingEntity owner, Level level, double maxMagicule,
                                   double magicule, CloneEntity.CopySkill copySkill, Vec3 position) {
        CloneEntity clone = CloneEntity.TYPE.create(level);
        clone.setOwnerUUID(owner.getUUID());
        clone.setSkill(instance);
        clone.setPos(position.x(), position.y(), position.z());
        EnergyHelper.setMaxMagicule(clone, maxMagicule);
        TensuraStorages.getExistenceFrom(clone).setMagicule(magicule);
        if (copySkill == CloneEntity.CopySkill.ALL) {
            for (ManasSkillInstance skill : SkillAPI.getSkillsFrom(owner).getLearnedSkills()) {
                SkillAPI.getSkillsFrom(clone).learnSkill(skill.getSkill().createDefaultInstance());
            }
        }
        return level.addFreshEntity(clone) ? clone : null;
    }
}
