/*
 * Tests the limits the addon places on trnightmare's skills, calling skill methods directly on a
 * host player or a spawned goblin in a fresh singleplayer world. The first test covers numeric
 * caps: attribute modifiers, damage, cooldown, refund, aura boost, furnace size, explosion radius
 * and permanent health loss. The second covers what possession, Witch's Gluttony and Skill Storage
 * may take or create. The third covers Anti Skill against hits sent through another entity, and
 * the retired Veldora grant. Several calls pass null or a bare ManasSkill instance in place of the
 * skill instance.
 */
package com.chad.tensurarebalance.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.hvnbael.trnightmare.ability.magic.nuclear.NuclearFlameMagic;
import com.github.hvnbael.trnightmare.ability.skill.extra.HandOfCreationSkill;
import com.github.hvnbael.trnightmare.ability.skill.extra.SkillStorageHelper;
import com.github.hvnbael.trnightmare.ability.skill.intrinsic.CalamityChiRelease;
import com.github.hvnbael.trnightmare.ability.skill.intrinsic.DragonPossessionSkill;
import com.github.hvnbael.trnightmare.ability.skill.ultimate.LivyatanSkill;
import com.github.hvnbael.trnightmare.ability.skill.ultimate.SusanooSkill;
import com.github.hvnbael.trnightmare.ability.skill.ultimate.VehementSkill;
import com.github.hvnbael.trnightmare.ability.skill.unique.BestiaLustitiaSkill;
import com.github.hvnbael.trnightmare.ability.skill.unique.StripesSkill;
import com.github.hvnbael.trnightmare.ability.skill.unique.WitchsGluttonyHelper;
import com.github.hvnbael.trnightmare.ability.skill.unique.WitchsGreedSkill;
import com.github.hvnbael.trnightmare.entity.projectile.NuclearFlameProjectile;
import com.github.hvnbael.trnightmare.feature.friendship.mobs.VeldoraFriendship;
import com.github.hvnbael.trnightmare.menu.SkillMenuHelper;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.attribute.api.ManasCoreAttributes;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.UUID;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TrnSkillsTest {
    /**
     * A plain Extra skill under the Skill Storage id.
     */
    private static final Skill STORAGE = TestWorld.skill("trnightmare:skill_storage", new Skill(Skill.SkillType.EXTRA));
    private static final Skill UNIQUE = TestWorld.skill("tensura:degenerate", new Skill(Skill.SkillType.UNIQUE));
    /** A skill nobody may learn. */
    private static final Skill SEALED = TestWorld.skill("tensura:sealed", new Skill(Skill.SkillType.UNIQUE) {
        @Override
        public boolean canLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
            return false;
        }
    });
    private static final StripesSkill STRIPES = TestWorld.skill("trnightmare:stripes", new StripesSkill());
    private static final VehementSkill VEHEMENT = TestWorld.skill("trnightmare:vehement", new VehementSkill());

    private ServerPlayer host;
    private ServerLevel level;
    private IExistence energy;

    @BeforeEach
    void join() {
        host = Minecraft.getInstance().startSingleplayer("trnskills", "Rimuru");
        level = host.serverLevel();
        energy = TensuraStorages.getExistenceFrom(host);
    }

    @AfterEach
    void leave() {
        Minecraft.getInstance().leaveSingleplayer();
    }

    @Test
    void trNightmareSkillNumbersAreCapped() {
        TestWorld.Goblin goblin = TestWorld.goblin(level, 3);
        // The values asserted next are attribute totals, including the goblin's base values, not
        // the modifier amounts alone.
        BestiaLustitiaSkill.setModifier(goblin, ManasCoreAttributes.CRITICAL_ATTACK_CHANCE, 0.5);
        BestiaLustitiaSkill.setModifier(goblin, TensuraAttributes.ABILITY_MASTERY_GAIN, 1.0);
        BestiaLustitiaSkill.setModifier(goblin, Attributes.ATTACK_DAMAGE, 5.0);
        assertEquals(0.3, goblin.getAttributeValue(ManasCoreAttributes.CRITICAL_ATTACK_CHANCE), 1e-9);
        assertEquals(1.3, goblin.getAttributeValue(TensuraAttributes.ABILITY_MASTERY_GAIN), 1e-9);
        assertEquals(7.0, goblin.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // Changeable carries the hit amount through onDamageEntity; the hit goes from 2.0 to 6.0,
        // three times the original.
        Changeable<Float> hit = Changeable.of(2.0F);
        new LivyatanSkill().onDamageEntity(null, host, goblin, level.damageSources().generic(), hit);
        assertEquals(6.0F, hit.get());

        // One bare instance is shared by several skills below, so its cooldown and tag are read
        // back from it.
        ManasSkillInstance instance = new ManasSkillInstance(new ManasSkill());
        new WitchsGreedSkill().castLionVessel(instance, host);
        assertEquals(150, instance.getCoolDown(0));
        SkillMenuHelper.grantRecycleRefund(host, instance, 1000);
        // After the refund the current magicules read 1100 while the maximum stays 100.
        assertEquals(1100, energy.getMagicule());
        assertEquals(100, EnergyHelper.getMaxMagicule(host));
        energy.setAura(100_000);
        new CalamityChiRelease().applyAuraAttackBoost(host, instance);
        // Read as a base of 2 plus a boost of 50; with 100000 aura, 50 is the most the boost gives
        // here.
        assertEquals(2 + 50, host.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // CONFIG is static and shared, so the override is set only around the one call and reset
        // to 1.0 straight after.
        HandOfCreationSkill.CONFIG.furnaceMaxMpPercent = 1.5;
        new HandOfCreationSkill().onHeld(instance, host, 0, 0);
        HandOfCreationSkill.CONFIG.furnaceMaxMpPercent = 1.0;
        // FurnaceMax is 100, equal to the maximum magicules, although the percent was 1.5.
        assertEquals(100, instance.getOrCreateTag().getDouble("FurnaceMax"));
        // 20 seconds of charge would give a radius of 20.
        new NuclearFlameMagic().onRelease(instance, host, 400, 0, 0);
        // Finds the projectile the release spawned; orElseThrow fails the test if none did.
        assertEquals(8.0F, StreamSupport.stream(level.getAllEntities().spliterator(), false).filter(NuclearFlameProjectile.class::isInstance)
                .map(NuclearFlameProjectile.class::cast).findFirst().orElseThrow().getExplosionRadius());

        // Susanoo's cut stays on a monster but passes with a player's life.
        new SusanooSkill().applyTrueChaoticFate(null, goblin, host, 6.0F);
        new SusanooSkill().applyTrueChaoticFate(null, host, goblin, 6.0F);
        assertEquals(14.0, host.getAttributeValue(Attributes.MAX_HEALTH));
        // save() writes only permanent modifiers, so health at 14 (20 less 6) with an empty list
        // means the player's cut is transient, while the goblin keeps one saved modifier.
        assertTrue(host.getAttribute(Attributes.MAX_HEALTH).save().getList("modifiers", Tag.TAG_COMPOUND).isEmpty());
        assertEquals(1, goblin.getAttribute(Attributes.MAX_HEALTH).save().getList("modifiers", Tag.TAG_COMPOUND).size());
    }

    @Test
    void plunderStorageAndPossessionTakeOnlyWhatIsTheirs() {
        ServerPlayer veldora = new ServerPlayer(host.getServer(), level, new GameProfile(UUID.randomUUID(), "Veldora"));
        // Placing the second player in the player list makes it a live player body for the
        // possession check.
        host.getServer().getPlayerList().placeNewPlayer(veldora);
        ManasSkillInstance possession = new DragonPossessionSkill().createDefaultInstance();
        DragonPossessionSkill.possess(possession, host, energy, veldora);
        // Possession of a player is refused: Veldora lives and the host gets the message.
        assertTrue(veldora.isAlive());
        assertEquals("This body cannot be possessed.", TestWorld.lastMessage(host));

        // Witch's Gluttony eats only the victim's own skills, and nothing of the host's subordinates.
        TestWorld.Goblin victim = TestWorld.goblin(level, 3);
        TestWorld.learn(victim, UNIQUE);
        // With a remove time set, STORAGE is not taken on the kill, while UNIQUE, learned without
        // one, is.
        TestWorld.learn(victim, STORAGE).setRemoveTime(100);
        WitchsGluttonyHelper.onLeftHandKill(host, victim);
        assertTrue(SkillAPI.getSkillsFrom(host).getSkill(UNIQUE).isPresent());
        assertFalse(SkillAPI.getSkillsFrom(host).getSkill(STORAGE).isPresent());
        TestWorld.Goblin subordinate = TestWorld.goblin(level, 4);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(subordinate)).setPermanentOwner(host.getUUID());
        TestWorld.learn(subordinate, STRIPES);
        WitchsGluttonyHelper.onLeftHandKill(host, subordinate);
        // Killing the owned goblin passes none of its skills to the host.
        assertFalse(SkillAPI.getSkillsFrom(host).getSkill(STRIPES).isPresent());

        // Skill Storage makes no second copy, charges the copy's costs and keeps to what may be learned.
        ManasSkillInstance storage = TestWorld.learn(host, STORAGE);
        // The host already has UNIQUE from the Gluttony step, so duplicating it is refused.
        assertFalse(SkillStorageHelper.duplicateSkill(host, storage, UNIQUE.getRegistryName()));
        // SEALED refuses every learner, so creation fails.
        assertFalse(SkillStorageHelper.createFromStorage(host, storage, SEALED.getRegistryName()));
        // Fully qualified because this is the SkillStorageHelper in the util package, not the
        // imported one.
        assertTrue(com.github.hvnbael.trnightmare.util.SkillStorageHelper.createFromStorage(host, storage, VEHEMENT.getRegistryName()));
        // Without the NoMagiculeCost tag, the created copy keeps its normal costs.
        assertFalse(SkillAPI.getSkillsFrom(host).getSkill(VEHEMENT).orElseThrow().getOrCreateTag().contains("NoMagiculeCost"));
    }

    @Test
    void antiSkillWithholdsStripesAndVehementFromSentHitsAndVeldoraStaysRetired() {
        TestWorld.Goblin summon = TestWorld.goblin(level, 3);
        // get() resolves the deferred registry entry.
        TestWorld.learn(host, UniqueSkills.ANTI_SKILL.get());
        TestWorld.learn(host, VEHEMENT);
        DamageSource blow = level.damageSources().source(DamageTypes.PLAYER_ATTACK, host, host);
        // blow names only the host; sent also names the summon, standing for a hit sent through
        // it.
        DamageSource sent = level.damageSources().source(DamageTypes.PLAYER_ATTACK, summon, host);
        assertFalse(STRIPES.checkForNull(blow));
        // Only the sent hit is affected: Stripes' checkForNull turns true, and below Vehement
        // loses its bypass.
        assertTrue(STRIPES.checkForNull(sent));
        assertTrue(VEHEMENT.isNullificationBypass(blow));
        assertFalse(VEHEMENT.isNullificationBypass(sent));

        // The retired grant gives nothing and reports it in chat.
        VeldoraFriendship.tryGrantVeldoraUltimate(host);
        assertEquals("Veldora, Lord of Storms is retired: the friendship grants no ultimate.", TestWorld.lastMessage(host));
    }
}
