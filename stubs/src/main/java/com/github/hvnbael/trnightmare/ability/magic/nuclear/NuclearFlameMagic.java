// Stand-in for TR Nightmare's Nuclear Flame (ability.* layout): the release fires a projectile whose
// explosion radius grows by a block per second of charge.
package com.github.hvnbael.trnightmare.ability.magic.nuclear;

import com.github.hvnbael.trnightmare.entity.projectile.NuclearFlameProjectile;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class NuclearFlameMagic {
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int chargeTime, int maxUseTime, int hand) {
        NuclearFlameProjectile projectile = NuclearFlameProjectile.TYPE.create(entity.level());
        projectile.setPos(entity.getX(), entity.getEyePosition().y(), entity.getZ());
        projectile.setExplosionRadius(chargeTime / 20.0F);
        ((ServerLevel) entity.level()).addFreshEntity(projectile);
    }
}
