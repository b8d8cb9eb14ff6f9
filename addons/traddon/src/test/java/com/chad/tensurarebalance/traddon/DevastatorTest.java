/*
 * Casts Devastator's End of Days from the host at a second player and checks that the spiritual
 * damage is capped and the cooldown is set. The world is started in singleplayer and left in
 * finally, even when an assertion fails.
 */
package com.chad.tensurarebalance.traddon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.dominickwd04.traddon.ability.skill.unique.DevastatorSkill;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class DevastatorTest {

    @Test
    void endOfDaysCapsEachSpiritualHitAndStartsItsCooldown() {
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer host = minecraft.startSingleplayer("devastator", "Rimuru");
        try {
            MinecraftServer server = minecraft.getSingleplayerServer();
            ServerPlayer other = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Veldora"));
            server.getPlayerList().placeNewPlayer(other);
            // The second player is placed at (1, 0, 0) before the cast.
            other.setPos(1, 0, 0);
            other.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).setBaseValue(400);
            // The stored spiritual health starts equal to the 400 maximum, so the drop to 300
            // measures exactly one capped hit.
            TensuraStorages.getExistenceFrom(other).setSpiritualHealth(400);
            // A fresh instance over a bare ManasSkill carries no cooldown set earlier in the test,
            // so the 30 read afterwards comes from this cast.
            ManasSkillInstance instance = new ManasSkillInstance(new ManasSkill());

            new DevastatorSkill().castEndOfDays(instance, host);
            // A hit of 1000 is capped at a quarter of 400 max spiritual health.
            assertEquals(300, TensuraStorages.getExistenceFrom(other).getSpiritualHealth());
            assertEquals(30, instance.getCoolDown(1));
        } finally {
            minecraft.leaveSingleplayer();
        }
    }
}
