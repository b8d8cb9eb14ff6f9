// Stand-in for Tensura's Elephant Stampede battlewill art: holding the key fires volleys of aura bullets.
package io.github.manasmods.tensura.ability.battlewill.projectile;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.entity.projectile.magic.AuraBulletProjectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class ElephantStampedeArt extends TensuraSkill {
    /** A volley every 10 held ticks. */
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (heldTicks % 10 == 0) spawnAuraBullets(instance, entity, entity.getEyePosition(), mode);
        return true;
    }

    public void spawnAuraBullets(ManasSkillInstance instance, LivingEntity entity, Vec3 pos, int mode) {
        AuraBulletProjectile bullet = new AuraBulletProjectile(entity.level(), entity);
        bullet.setPos(pos.x(), pos.y(), pos.z());
        bullet.setDamage(10.0F);
        entity.level().addFreshEntity(bullet);
    }
}
