/*
 * Checks how trnightmare's sentient bosses choose targets, using a minimal subclass registered as
 * trnightmare:test_boss and spawned beside the host player. A freshly placed boss must choose no
 * target until the host hurts it, and must then choose the host. After that, creative players and
 * other bosses must count as ineligible, whether the boss is passive or set to aggressive.
 */
package com.chad.tensurarebalance.trnightmare;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.github.hvnbael.trnightmare.entity.sentientboss.AbstractTrNightmareSentientBossEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class SentientBossTest {
    /**
     * A concrete subclass, so the abstract boss can be created through a registered entity type.
     */
    static final class Boss extends AbstractTrNightmareSentientBossEntity {
        /**
         * Registered during static initialisation, so the first use of Boss adds the id to the
         * entity registry.
         */
        static final EntityType<Boss> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("trnightmare", "test_boss"), new EntityType<>(Boss::new, MobCategory.MONSTER));

        Boss(EntityType<Boss> type, Level level) {
            super(type, level);
        }
    }

    @Test
    void sentientBossStaysPassiveUntilAttacked() {
        ServerPlayer host = Minecraft.getInstance().startSingleplayer("sentient", "Rimuru");
        ServerLevel level = host.serverLevel();
        Boss boss = Boss.TYPE.create(level);
        boss.setPos(5, 0, 0);
        level.addFreshEntity(boss);
        // Unpatched, a neutral boss takes the nearest living thing at once.
        boss.reevaluateThreatTarget();
        assertNull(boss.getTarget());

        // The source names the host in both entity slots, so the hit is attributed to the host.
        boss.hurt(level.damageSources().source(DamageTypes.PLAYER_ATTACK, host, host), 1.0F);
        boss.reevaluateThreatTarget();
        assertSame(host, boss.getTarget());
        // Switching to creative after the boss has chosen the host shows eligibility is checked on
        // each call, not fixed by the earlier hit.
        host.setGameMode(GameType.CREATIVE);
        assertFalse(boss.isTargetEligible(host));

        // An aggressive boss leaves a creative player alone, and the boss beside it takes no other boss.
        Boss aggressive = Boss.TYPE.create(level);
        // This boss is never added to the level; eligibility is checked on the bare entity.
        aggressive.setBehavior("aggressive");
        assertFalse(aggressive.isTargetEligible(host));
        // The first boss, though provoked, still refuses another boss as a target.
        assertFalse(boss.isTargetEligible(aggressive));
        Minecraft.getInstance().leaveSingleplayer();
    }
}
