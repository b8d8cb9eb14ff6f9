// Stand-in for Tensura's Voice Cannon: a blast in three widening rings around the caster, each
// hurting everything in it harder than the last.
package io.github.manasmods.tensura.ability.skill.common;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.config.ability.skill.CommonSkillConfig;

import net.minecraft.world.entity.LivingEntity;

public class VoiceCannonSkill extends Skill {
    public static final CommonSkillConfig.VoiceCannon CONFIG = new CommonSkillConfig.VoiceCannon();

    public VoiceCannonSkill() {
        super(SkillType.COMMON);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        float damage = instance.isMastered(entity) ? CONFIG.cannonDamageMastered : CONFIG.cannonDamage;
        for (int ring = 1; ring <= 3; ring++) {
            for (LivingEntity target : entity.level().getEntitiesOfClass(LivingEntity.class, entity.getBoundingBox().inflate(ring * 4.0D),
                    living -> living != entity)) {
                target.hurt(entity.damageSources().magic(), damage * ring);
            }
        }
        instance.setCoolDown(CONFIG.cannonCooldown, mode);
    }
}
