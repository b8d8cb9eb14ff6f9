/*
 * Tests the Conceptual Existence host view. A player, the spirit, enters spectator-style host mode
 * on a goblin placed at x 10. The helper keeps the spirit leashed there, ends the view after 1200
 * ticks and then enforces a cooldown. Creative players and those of the manas_seed race are free
 * of these limits, and bodiless unhosted spirits drain magicule. tick() advances the server and
 * runs the helper's tickState once per tick, so timers count in server ticks.
 */
package com.chad.tensurarebalance.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.hvnbael.trnightmare.ability.skill.intrinsic.ConceptualExistenceHelper;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HostViewTest {
    /**
     * Registered once for the class under the conceptual_existence id, and learned by the spirit
     * in each test.
     */
    private static final Skill CONCEPTUAL = TestWorld.skill("trnightmare:conceptual_existence", new Skill(Skill.SkillType.INTRINSIC));

    private ServerPlayer spirit;
    private MinecraftServer server;
    private ManasSkillInstance instance;
    private TestWorld.Goblin host;

    @BeforeEach
    void join() {
        spirit = Minecraft.getInstance().startSingleplayer("hostview", "Rimuru");
        server = spirit.getServer();
        instance = TestWorld.learn(spirit, CONCEPTUAL);
        // The goblin's x of 10 is where the leash pulls the spirit back to.
        host = TestWorld.goblin(spirit.serverLevel(), 10);
    }

    @AfterEach
    void leave() {
        Minecraft.getInstance().leaveSingleplayer();
    }

    /** One server tick, with the skill's own tick of the host view. */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            ConceptualExistenceHelper.tickState(spirit, instance);
        }
    }

    @Test
    void hostViewEndsAfterTheConfiguredSecondsAndTheCooldownRefusesANewOne() {
        assertTrue(ConceptualExistenceHelper.enterHostMode(spirit, host, false));
        // The spectator is leashed to its host.
        spirit.setPos(100, 0, 0);
        tick(1);
        // Moved 90 blocks away, the spirit is back at the host's x of 10 after a single tick.
        assertEquals(10, spirit.getX());

        // After 1 + 1198 = 1199 ticks the view still holds. The next tick, number 1200, ends it,
        // which is 60 seconds at 20 ticks per second.
        tick(1_198);
        assertEquals(host, ConceptualExistenceHelper.resolveActiveHostEntity(spirit));
        tick(1);
        assertNull(ConceptualExistenceHelper.getActiveHostUuid(spirit));
        assertEquals("Host view ended. Borrow a body or recover before reattaching.", TestWorld.lastMessage(spirit));
        // Spectator mode is dropped one tick after the view ends.
        tick(1);
        assertFalse(spirit.isSpectator());

        assertFalse(ConceptualExistenceHelper.enterHostMode(spirit, host, false));
        assertEquals("Host view recovers in 60s.", TestWorld.lastMessage(spirit));
        // 1200 ticks, the 60 seconds named in the message, are enough for the cooldown to lapse.
        tick(1_200);
        assertTrue(ConceptualExistenceHelper.enterHostMode(spirit, host, false));
    }

    @Test
    void creativeAndManasLineSpiritsAreFreeAndAnUnhostedSpiritFadesAway() {
        assertTrue(ConceptualExistenceHelper.enterHostMode(spirit, host, false));
        // A manual exit also starts the cooldown, so the next entry in survival is refused.
        assertTrue(ConceptualExistenceHelper.exitHostMode(spirit, false));
        assertFalse(ConceptualExistenceHelper.enterHostMode(spirit, host, false));
        spirit.setGameMode(GameType.CREATIVE);
        // Creative mode enters despite the running cooldown.
        assertTrue(ConceptualExistenceHelper.enterHostMode(spirit, host, false));
        ConceptualExistenceHelper.exitHostMode(spirit, false);

        ManasRace manas = Registry.register(RaceAPI.getRaceRegistry(), ResourceLocation.parse("trnightmare:manas_seed"), new ManasRace());
        RaceAPI.getRaceFrom(spirit).setRace(new ManasRaceInstance(manas));
        assertTrue(ConceptualExistenceHelper.enterHostMode(spirit, host, false));
        // 1300 ticks run past the 1200-tick limit, yet the manas_seed spirit keeps its host.
        tick(1_300);
        assertEquals(host, ConceptualExistenceHelper.resolveActiveHostEntity(spirit));
        ConceptualExistenceHelper.exitHostMode(spirit, false);

        // Bodiless and unhosted, a spirit of an earlier race pays 10 magicules a second until none are left.
        RaceAPI.getRaceFrom(spirit).setRace(null);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(spirit)).setSpiritualForm(true);
        // With 15 magicules the first second takes 10 and leaves 5. The next second cannot be
        // paid, so the spirit dies.
        TensuraStorages.getExistenceFrom(spirit).setMagicule(15);
        tick(20);
        assertEquals(5, TensuraStorages.getExistenceFrom(spirit).getMagicule());
        tick(20);
        assertTrue(spirit.isDeadOrDying());
    }
}
