// Stand-in for TR Nightmare's sentient bosses (entity.* layout): a behaviour key decides whom the
// boss targets, and every tick its threat scan takes the first eligible living entity around it as
// its target.
package com.github.hvnbael.trnightmare.entity.sentientboss;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractTrNightmareSentientBossEntity extends Monster {
    private String behavior = "neutral";

    protected AbstractTrNightmareSentientBossEntity(EntityType<? extends AbstractTrNightmareSentientBossEntity> type, Level level) {
        super(type, level);
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    private String resolveBehavior() {
        return behavior;
    }

    protected boolean shouldTargetPlayer(Player player) {
        return "aggressive".equals(resolveBehavior());
    }

    protected boolean shouldTargetMob(Mob mob) {
        return mob instanceof Monster && !"passive".equals(resolveBehavior());
    }

    public boolean isTargetEligible(LivingEntity target) {
        return target != this && target.isAlive() && !isAlliedTo(target);
    }

    public void reevaluateThreatTarget() {
        for (LivingEntity threat : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(24.0), this::isTargetEligible)) {
            setTarget(threat);
            return;
        }
    }

    @Override
    public void tick() {
        super.tick();
        reevaluateThreatTarget();
    }
}
