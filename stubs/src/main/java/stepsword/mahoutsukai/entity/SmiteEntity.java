// Stand-in for Mahou Tsukai's Smite: each tick it strikes every living entity under it but its caster.
package stepsword.mahoutsukai.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import stepsword.mahoutsukai.util.EffectUtil;

public class SmiteEntity extends Entity {
    public LivingEntity caster;

    public SmiteEntity(EntityType<? extends SmiteEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        for (Entity entity : ((ServerLevel) level()).getAllEntities()) {
            if (entity instanceof LivingEntity target && target != caster && target.position().distanceToSqr(position()) <= 9.0) {
                EffectUtil.magicAttack(target, 3.0F, caster);
            }
        }
    }
}
