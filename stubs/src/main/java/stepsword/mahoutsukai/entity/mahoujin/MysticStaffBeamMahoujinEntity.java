// Stand-in for Mahou Tsukai's Mystic Staff beam circle: its explosion (bakuretsu) hits every living
// entity around it but its caster.
package stepsword.mahoutsukai.entity.mahoujin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import stepsword.mahoutsukai.util.EffectUtil;

public class MysticStaffBeamMahoujinEntity extends Entity {
    public LivingEntity caster;

    public MysticStaffBeamMahoujinEntity(EntityType<? extends MysticStaffBeamMahoujinEntity> type, Level level) {
        super(type, level);
    }

    public void bakuretsu() {
        for (Entity entity : ((ServerLevel) level()).getAllEntities()) {
            if (entity instanceof LivingEntity target && target != caster && target.position().distanceToSqr(position()) <= 16.0) {
                EffectUtil.magicAttack(target, 10.0F, caster);
            }
        }
    }
}
