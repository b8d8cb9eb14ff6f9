// Stand-in for Mahou Tsukai's Gandr shot: a hit on the entity it strikes.
package stepsword.mahoutsukai.entity.mahoujin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import stepsword.mahoutsukai.util.EffectUtil;

public class GandrEntity extends Entity {
    public LivingEntity caster;

    public GandrEntity(EntityType<? extends GandrEntity> type, Level level) {
        super(type, level);
    }

    public void onHit(LivingEntity target) {
        EffectUtil.magicAttack(target, 6.0F, caster);
        discard();
    }
}
