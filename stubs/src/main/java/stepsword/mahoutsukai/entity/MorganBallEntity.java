// Stand-in for Mahou Tsukai's Morgan's ball: each tick it hits every living entity it touches but its caster.
package stepsword.mahoutsukai.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import stepsword.mahoutsukai.util.EffectUtil;

public class MorganBallEntity extends Entity {
    public LivingEntity caster;

    public MorganBallEntity(EntityType<? extends MorganBallEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        for (Entity entity : ((ServerLevel) level()).getAllEntities()) {
            if (entity instanceof LivingEntity target && target != caster && target.position().distanceToSqr(position()) <= 4.0) {
                EffectUtil.magicAttack(target, 2.0F, caster);
            }
        }
    }
}
