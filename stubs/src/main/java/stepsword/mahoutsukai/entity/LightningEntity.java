// Stand-in for Mahou Tsukai's lightning: each tick it strikes the first living entity around it
// (not its caster) directly and zaps the others.
package stepsword.mahoutsukai.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import stepsword.mahoutsukai.util.EffectUtil;

public class LightningEntity extends Entity {
    public LivingEntity caster;

    public LightningEntity(EntityType<? extends LightningEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        boolean struck = false;
        for (Entity entity : ((ServerLevel) level()).getAllEntities()) {
            if (!(entity instanceof LivingEntity target) || target == caster || target.position().distanceToSqr(position()) > 9.0) continue;
            if (!struck) {
                target.hurt(damageSources().lightningBolt(), 8.0F);
                struck = true;
            } else {
                EffectUtil.magicAttack(target, 4.0F, caster);
            }
        }
    }
}
