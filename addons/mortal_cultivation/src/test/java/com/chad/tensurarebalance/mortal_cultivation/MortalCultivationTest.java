/*
 * Drives Myriad Swords through a held channel on a singleplayer server, with each server tick run
 * by hand between holds. The holds count swords per tick, and the check confirms that the channel,
 * not the skill, bills magicules. At the channel's length the hold is refused, the swords are
 * recalled and a cooldown is set. Each test gets a fresh world from join and leaves it in leave.
 */
package com.chad.tensurarebalance.mortal_cultivation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mortal_cultivation.ability.skill.extra.MyriadSwordsSkill;
import com.mortal_cultivation.myriadswords.MyriadSwordsServerState;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MortalCultivationTest {
    /**
     * Registered once when the class loads, so every test shares this one skill object under its
     * mortal_cultivation id.
     */
    private static final MyriadSwordsSkill MYRIAD_SWORDS = Registry.register(SkillAPI.getSkillRegistry(),
            ResourceLocation.parse("mortal_cultivation:myriad_swords_return"), new MyriadSwordsSkill());

    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer host;

    @BeforeEach
    void join() {
        host = minecraft.startSingleplayer("cultivation", "Rimuru");
        server = minecraft.getSingleplayerServer();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    @Test
    void myriadSwordsRunOncePerTickAndTheirSwordsEndWithTheChannel() {
        ManasSkillInstance swords = MYRIAD_SWORDS.createDefaultInstance();
        // The pool is filled before the tick so the whole run of holds has magicules to draw on.
        TensuraStorages.getExistenceFrom(host).setMagicule(10_000);
        server.tickServer();
        // The channel bills the hold, so the skill's own cost is none.
        assertEquals(0.0, MYRIAD_SWORDS.magiculeCost(host, swords));

        assertTrue(MYRIAD_SWORDS.onHeld(swords, host, 1));
        // A second hold in the same server tick is still accepted but adds no sword, so the count
        // stays 1.
        assertTrue(MYRIAD_SWORDS.onHeld(swords, host, 2));
        assertEquals(1, MyriadSwordsServerState.swords(host));
        server.tickServer();
        // After one server tick, the next hold adds a second sword.
        assertTrue(MYRIAD_SWORDS.onHeld(swords, host, 3));
        assertEquals(2, MyriadSwordsServerState.swords(host));

        // Held on (a hold unseen for 10 ticks counts as released), at the channel's 60-tick length
        // the hold is refused, and the swords are recalled with it.
        for (int tick = 4; tick < 62; tick++) {
            // One tick per hold keeps each hold well inside the 10-tick release window, so the
            // channel stays open through hold 61.
            server.tickServer();
            assertTrue(MYRIAD_SWORDS.onHeld(swords, host, tick));
        }
        server.tickServer();
        // Hold 62 is past the channel's length, so it returns false, the sword count drops to 0
        // and the skill shows a cooldown of 10.
        assertFalse(MYRIAD_SWORDS.onHeld(swords, host, 62));
        assertEquals(0, MyriadSwordsServerState.swords(host));
        assertEquals(10, swords.getCoolDown(0));
    }
}
