/*
 * Runs a single-player server through the progression rules and checks each rule against values
 * the tests write into the static ServerProgressionConfig settings. Each test opens the
 * "progression" world, changes one setting, acts through the game's race, attribute or existence
 * calls, and reads the result from attributes, existence storage or packets sent to the player.
 * leave() runs after every test, resetting the settings before the world closes.
 */
package com.chad.tensurarebalanced.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.github.manasmods.tensura.race.RaceHelper;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.warden.Warden;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerProgressionTest {
    private final Minecraft minecraft = Minecraft.getInstance();

    @AfterEach
    void leave() {
        // The settings are static and outlive the world, so each one is reset here; without this,
        // a limit set by one test would govern the next.
        ServerProgressionConfig.MAX_DEMON_LORDS.set(-1);
        ServerProgressionConfig.DEMON_LORD_SUBORDINATES.set(0);
        ServerProgressionConfig.UNAWAKENED_EP.set(-1.0);
        minecraft.leaveSingleplayer();
    }

    private static IExistence existence(ServerPlayer player) {
        return TensuraStorages.getExistenceFrom(player);
    }

    @Test
    void secondTrueDemonLordIsRefusedWhenTheLimitIsOne() {
        ServerPlayer first = minecraft.startSingleplayer("progression", "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        // The second player is built by hand and placed on the player list, so the server sees two
        // players. Its UUID is derived from its name, so it is the same on every run.
        ServerPlayer second = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.nameUUIDFromBytes("Milim".getBytes()), "Milim"));
        server.getPlayerList().placeNewPlayer(second);
        // The limit is set after both players join and before either awakens, so the first
        // awakening takes the single slot and the second must be refused.
        ServerProgressionConfig.MAX_DEMON_LORDS.set(1);

        RaceHelper.awakening(first, false);
        RaceHelper.awakening(second, false);
        assertTrue(existence(first).isTrueDemonLord());
        assertFalse(existence(second).isTrueDemonLord());
    }

    @Test
    void baseMaxMagiculeSetAboveTheCapIsClamped() {
        ServerPlayer player = minecraft.startSingleplayer("progression", "Rimuru");
        ServerProgressionConfig.UNAWAKENED_EP.set(1000.0);
        // Writing the base value is itself the trigger: the clamp is expected at once, with no
        // server tick between the write and the read.
        player.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(5000.0);
        // Aura keeps its 100, so magicules get the 900 left under the cap.
        assertEquals(900.0, player.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue());
    }

    @Test
    void epAboveANewCapIsScaledDownOnTheNextCheckKeepingItsSplit() {
        ServerPlayer player = minecraft.startSingleplayer("progression", "Rimuru");
        player.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(600.0);
        player.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(900.0);
        // When the cap arrives, total EP is 600 + 900 = 1500. Both parts scale by 1000 / 1500 =
        // 2/3, so 600 becomes 400 and 900 becomes 600, keeping the 2:3 split.
        ServerProgressionConfig.UNAWAKENED_EP.set(1000.0);
        // Changing the setting does not rescale anything by itself; the periodic check is expected
        // to run within these 20 ticks.
        for (int tick = 0; tick < 20; tick++) minecraft.getSingleplayerServer().tickServer();
        assertEquals(400.0, player.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue(), 1.0E-9);
        assertEquals(600.0, player.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue(), 1.0E-9);
    }

    @Test
    void harvestFestivalNeedsEnoughOwnedSubordinates() {
        ServerPlayer player = minecraft.startSingleplayer("progression", "Rimuru");
        ServerProgressionConfig.DEMON_LORD_SUBORDINATES.set(1);
        // With one subordinate required and none owned, the festival must not start: the harvest
        // tick stays 0 and the reason goes to the action bar.
        ExistenceStorage.enterHarvestFestival(existence(player), player);
        assertEquals(0, existence(player).getHarvestTick());
        assertTrue(player.connection.sent().stream().map(String::valueOf).toList().contains(
                "[action bar] Harvest Festival requires 1 permanent subordinates with at least 0.0 base EP each (0 eligible)."));

        // Far from anything the Warden spacing could remember across runs.
        Warden subordinate = EntityType.WARDEN.create(player.serverLevel());
        subordinate.setPos(5.0E6, 0.0, 5.0E6);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(subordinate)).setPermanentOwner(player.getUUID());
        // The Warden is added only after its permanent owner is set, so it already counts as the
        // player's subordinate when the second attempt looks for one.
        player.serverLevel().addFreshEntity(subordinate);
        ExistenceStorage.enterHarvestFestival(existence(player), player);
        // The Warden is discarded so it does not stay in the reused world; the harvest tick
        // checked next was already set by the attempt above.
        subordinate.discard();
        assertEquals(1, existence(player).getHarvestTick());
    }
}
