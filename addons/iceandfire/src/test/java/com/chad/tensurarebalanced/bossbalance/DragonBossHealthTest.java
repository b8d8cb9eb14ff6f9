/*
 * Checks that the boss balance adds half of a dragon's base max health exactly once, and leaves a
 * non-dragon alone. A singleplayer world is started only to create the entities, and the test
 * leaves it at the end.
 */
package com.chad.tensurarebalanced.bossbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.registry.IafEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;

import org.junit.jupiter.api.Test;

/** In the core's package: the boss balance the Ice and Fire addon wraps is package-private. */
class DragonBossHealthTest {

    @Test
    void aDragonBossGetsHalfItsExactHealthOnTopOnce() {
        Minecraft minecraft = Minecraft.getInstance();
        ServerLevel level = minecraft.startSingleplayer("dragon_boss", "Rimuru").serverLevel();
        DragonBaseEntity dragon = IafEntities.FIRE_DRAGON.create(level);
        dragon.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200.0);
        BossBalance.apply(dragon);
        // The second apply must not stack. A base of 200 plus half is 300, while stacking would
        // give 400 or 450.
        BossBalance.apply(dragon);
        assertEquals(300.0F, dragon.getMaxHealth(), 1.0E-3F);

        Warden warden = EntityType.WARDEN.create(level);
        warden.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200.0);
        // A warden with the same base of 200 is expected to keep exactly 200 after apply.
        BossBalance.apply(warden);
        assertEquals(200.0F, warden.getMaxHealth(), 1.0E-3F);
        minecraft.leaveSingleplayer();
    }
}
