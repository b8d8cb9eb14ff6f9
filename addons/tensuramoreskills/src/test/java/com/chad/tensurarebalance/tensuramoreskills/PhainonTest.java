/*
 * Checks that Phainon can be acquired only at ten million max magicules or more: it is refused at
 * the starting value and at one below, and allowed at exactly 1.0E7, so the bound is inclusive.
 * The singleplayer world is left in finally.
 */
package com.chad.tensurarebalance.tensuramoreskills;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.wal_bos.moreskills.ability.skill.shades.PhainonSkill;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PhainonTest {

    @Test
    void phainonNeedsTenMillionMaxMagicules() {
        ServerPlayer host = Minecraft.getInstance().startSingleplayer("phainon", "Rimuru");
        try {
            PhainonSkill phainon = new PhainonSkill();
            assertFalse(phainon.canAcquire(host));
            // One magicule below the threshold must still be refused.
            EnergyHelper.setMaxMagicule(host, 1.0E7 - 1);
            assertFalse(phainon.canAcquire(host));
            EnergyHelper.setMaxMagicule(host, 1.0E7);
            assertTrue(phainon.canAcquire(host));
        } finally {
            Minecraft.getInstance().leaveSingleplayer();
        }
    }
}
