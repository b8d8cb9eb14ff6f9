/*
 * Starts a singleplayer world and checks that a newly created Warden is not counted as a friendly
 * undead or monster by the Overlord handler, always leaving the world in finally so later tests
 * begin clean.
 */
package com.chad.tensurarebalance.tensuramoreoverlord;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.github.wal_bos.moreoverlord.handler.OverlordUndeadHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class OverlordTest {

    @Test
    void overlordNoLongerCountsMonstersAsFriendly() {
        ServerPlayer host = Minecraft.getInstance().startSingleplayer("overlord", "Ainz");
        try {
            assertFalse(OverlordUndeadHandler.isFriendlyUndeadOrMonster(EntityType.WARDEN.create(host.serverLevel())));
        } finally {
            Minecraft.getInstance().leaveSingleplayer();
        }
    }
}
