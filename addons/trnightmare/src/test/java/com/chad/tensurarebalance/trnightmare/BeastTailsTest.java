/*
 * Tests for the tails that Beast Unification summons as clones. Each test opens a fresh
 * singleplayer world and gives the owner 10000 max magicule and max aura with 5000 of each in
 * hand. The owner then learns the skill, and the world is left after the test. summon() presses
 * mode 0 and takes the newest clone. Mode 1 recalls tails, and mode 2 switches the owner into one.
 * The energy figures asserted below are worked from the owner's starting values.
 */
package com.chad.tensurarebalance.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.hvnbael.trnightmare.ability.skill.intrinsic.fox.BeastUnificationSkill;
import com.github.hvnbael.trnightmare.registry.IntrinsicSkills;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BeastTailsTest {
    /**
     * Fetched from the registry once per test instance; onPressed and onTick are called on it
     * directly rather than through key input.
     */
    private final BeastUnificationSkill beast = IntrinsicSkills.BEAST_UNIFICATION.get();
    private ServerPlayer owner;
    private IExistence energy;
    private ManasSkillInstance instance;

    @BeforeEach
    void join() {
        owner = Minecraft.getInstance().startSingleplayer("tails", "Rimuru");
        EnergyHelper.setMaxMagicule(owner, 10_000);
        EnergyHelper.setMaxAura(owner, 10_000);
        // Kept so the owner's current magicule and aura can be read after summons and recalls
        // without refetching the storage.
        energy = TensuraStorages.getExistenceFrom(owner);
        energy.setMagicule(5_000);
        energy.setAura(5_000);
        // The returned instance is what every onPressed call receives, and its tag is checked
        // after recall.
        instance = TestWorld.learn(owner, beast);
    }

    @AfterEach
    void leave() {
        Minecraft.getInstance().leaveSingleplayer();
    }

    private CloneEntity summon() {
        beast.onPressed(instance, owner, 0, 0);
        List<CloneEntity> tails = BeastUnificationSkill.listBeastClones(owner);
        // The last listed clone is taken as the one this press created.
        return tails.get(tails.size() - 1);
    }

    @Test
    void tailTakesNinePercentOfItsOwnersEnergyAndGivesItBackOnRecall() {
        // The tail takes 9% of each pool: 900 of the 10000 max magicule and 450 of the 5000
        // current aura. The owner keeps 9100 max aura and 4550 magicule.
        CloneEntity tail = summon();
        // Unpatched, the tail would copy its owner's full magicules and leave the owner untouched.
        assertEquals(900, tail.getAttributeBaseValue(TensuraAttributes.MAX_MAGICULE));
        assertEquals(450, TensuraStorages.getExistenceFrom(tail).getAura());
        assertEquals(9_100, owner.getAttributeBaseValue(TensuraAttributes.MAX_AURA));
        assertEquals(4_550, energy.getMagicule());
        // Summoning no longer teaches the owner Body Double, yet the tail outlives its skill check.
        assertFalse(SkillAPI.getSkillsFrom(owner).getSkill(ExtraSkills.BODY_DOUBLE.get()).isPresent());
        // One full level tick runs, so any check that removes clones lacking the skill has had its
        // chance.
        owner.serverLevel().tick();
        assertTrue(tail.isAlive());

        // Recall puts the owner back at 10000 max magicule and 5000 aura, and it clears the
        // "Original" UUID from the skill tag.
        beast.onPressed(instance, owner, 0, 1);
        assertTrue(tail.isRemoved());
        assertEquals(10_000, owner.getAttributeBaseValue(TensuraAttributes.MAX_MAGICULE));
        assertEquals(5_000, energy.getAura());
        assertFalse(instance.getOrCreateTag().hasUUID("Original"));
    }

    @Test
    void reservedEpKeepsTailsLoyalAndRebelsStayOnRecall() {
        CloneEntity first = summon();
        // The second tail matters only for the EP total; its reference is not kept.
        summon();
        // Two tails hold 3438 EP, more than a fifth of the owner's 16562; with their share counted back
        // the owner stands at 20000 and they stay loyal.
        beast.onTick(instance, owner);
        assertFalse(first.getPersistentData().getBoolean("trnightmare_beast_rebellious"));

        // The rebellious flag is set by hand so that the next recall meets a rebel.
        first.getPersistentData().putBoolean("trnightmare_beast_rebellious", true);
        beast.onPressed(instance, owner, 0, 1);
        assertTrue(first.isAlive());
        // The loyal second tail was recalled, so the rebel is the only clone still listed.
        assertEquals(List.of(first), BeastUnificationSkill.listBeastClones(owner));
    }

    @Test
    void onlyBeastUnificationSwitchesIntoATailAndTheShareMovesToItsReplacement() {
        assertEquals(3, beast.getModes(instance));
        CloneEntity tail = summon();
        // Body Double cannot take a tail; Beast Unification's third mode is Body Double's switch.
        ManasSkillInstance bodyDouble = TestWorld.learn(owner, ExtraSkills.BODY_DOUBLE.get());
        ExtraSkills.BODY_DOUBLE.get().onPressed(bodyDouble, owner, 0, 1);
        assertTrue(tail.isAlive());

        // Mode 2 removes the old tail and spawns a new one.
        beast.onPressed(instance, owner, 0, 2);
        assertTrue(tail.isRemoved());
        CloneEntity replacement = BeastUnificationSkill.listBeastClones(owner).get(0);
        assertNotSame(tail, replacement);
        // The reserve of 1800 equals the old tail's 900 magicule plus 900 aura share, carried over
        // from the old tail.
        assertEquals(1_800, BeastTailEnergy.reservedEP(replacement));
        assertEquals(900, replacement.getAttributeBaseValue(TensuraAttributes.MAX_MAGICULE));
        // The owner pays nothing for the switch and gets nothing back from the old tail.
        assertEquals(4_550, energy.getMagicule());
        assertEquals(9_100, owner.getAttributeBaseValue(TensuraAttributes.MAX_MAGICULE));
    }
}
