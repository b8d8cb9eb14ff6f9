// Stand-in for Ice and Fire's dragon logic: the dragon's bite, credited to its rider when ridden.
package com.iafenvoy.iceandfire.entity.util.dragon;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class IafDragonLogic {
    private final DragonBaseEntity dragon;

    public IafDragonLogic(DragonBaseEntity dragon) {
        this.dragon = dragon;
    }

    public void attackTarget(Entity target, Player ridingPlayer, float damage) {
        if (ridingPlayer == null) target.hurt(dragon.level().damageSources().mobAttack(dragon), damage);
        else target.hurt(dragon.level().damageSources().mobProjectile(dragon, ridingPlayer), damage);
    }
}
