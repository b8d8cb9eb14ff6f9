/*
 * Tests the Veldora skill's domain thunderstorm and storm slash in a running singleplayer world,
 * plus the client's handling of silent lightning. Storms are started and restored per player
 * through each player's persistent data. The weather they change, though, is the overworld's
 * shared level data, so overlapping storms must hand it back only once.
 */
package com.chad.tensurarebalance.foxablazeultimate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.foxablazeultimate.ability.skill.veldora.VeldoraSkill;
import com.foxablazeultimate.client.VeldoraSlashViewLockClient;
import com.foxablazeultimate.config.VeldoraConfig;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VeldoraTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    /**
     * One skill object serves both players; each call is handed the caster's own persistent data.
     */
    private final VeldoraSkill veldora = new VeldoraSkill();
    private MinecraftServer server;
    private ServerPlayer host;

    @BeforeEach
    void join() {
        host = minecraft.startSingleplayer("veldora", "Rimuru");
        server = minecraft.getSingleplayerServer();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
        // The locked view target is set through a static client call and outlives the world, so it
        // is cleared for the next test.
        VeldoraSlashViewLockClient.setLockedTarget(null);
    }

    @Test
    void overlappingDomainStormsRestoreTheWeatherOnlyWhenTheLastEnds() {
        ServerLevel level = server.overworld();
        ServerLevelData weather = level.getLevelData();
        // Clear weather for 6000 ticks, with no rain or thunder, as the weather to return to.
        level.setWeatherParameters(6000, 0, false, false);
        ServerPlayer veldora2 = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Veldora"));
        server.getPlayerList().placeNewPlayer(veldora2);
        VeldoraConfig.VeldoraSettings settings = new VeldoraConfig.VeldoraSettings();

        // The host's storm, with a duration of 5, turns on thunder and sets the rain time to 20.
        veldora.startDomainThunderstorm(host, host.getPersistentData(), settings, 5);
        assertTrue(weather.isThundering());
        assertEquals(20, weather.getRainTime());
        // The second storm records the weather from before the first, not the first's storm.
        veldora.startDomainThunderstorm(veldora2, veldora2.getPersistentData(), settings, 200);
        assertFalse(veldora2.getPersistentData().getBoolean("VeldoraDomainWeatherWasThundering"));

        // Ending the host's storm first keeps the thunder, since the second storm still runs.
        veldora.restoreDomainWeather(host, host.getPersistentData());
        assertTrue(weather.isThundering());
        // Only when the last storm ends does the weather return to clear, with its 6000 clear
        // time.
        veldora.restoreDomainWeather(veldora2, veldora2.getPersistentData());
        assertFalse(weather.isRaining() || weather.isThundering());
        assertEquals(6000, weather.getClearWeatherTime());

        // With the storm weather switched off, the domain leaves the weather alone.
        settings.domainThunderstormWeather = false;
        // Both storms are over, so the weather is clear; with the setting off, a new storm leaves
        // it clear.
        veldora.startDomainThunderstorm(host, host.getPersistentData(), settings, 200);
        assertFalse(weather.isThundering());
    }

    @Test
    void theStormSlashLeavesItsCasterFreeToMoveAndAim() {
        host.setDeltaMovement(new Vec3(1.0, 0.0, 0.5));
        // The lock no longer marks the caster with the locked tag, and finishing the slash leaves
        // the motion set above.
        veldora.lockSlashCaster(host, host.getPersistentData());
        assertFalse(host.getPersistentData().contains("VeldoraSlashLocked"));
        veldora.finishSlash(host, host.getPersistentData());
        assertEquals(new Vec3(1.0, 0.0, 0.5), host.getDeltaMovement());

        VeldoraSlashViewLockClient.setLockedTarget(new Vec3(10.0, 64.0, 10.0));
        // Even with a target set, the client returns no locked target for the local player.
        assertNull(VeldoraSlashViewLockClient.getLockedTarget(minecraft.player));
    }

    @Test
    void aSilentLightningBoltPlaysNoSound() {
        int before = minecraft.getSoundManager().playing().size();
        // The test expects an unsilenced bolt's first client tick to start two sounds.
        LightningBolt bolt = new LightningBolt(EntityType.LIGHTNING_BOLT, minecraft.level);
        bolt.tick();
        assertEquals(before + 2, minecraft.getSoundManager().playing().size());

        LightningBolt silent = new LightningBolt(EntityType.LIGHTNING_BOLT, minecraft.level);
        silent.setSilent(true);
        silent.tick();
        // The silent bolt starts none, so the count stays at before plus 2.
        assertEquals(before + 2, minecraft.getSoundManager().playing().size());
    }
}
