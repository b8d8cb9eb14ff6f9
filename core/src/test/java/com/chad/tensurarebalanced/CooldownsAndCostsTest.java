/*
 * Tests that addon skills and spells pay the expected energy costs, start the expected cooldowns
 * and keep their caps, each inside a fresh singleplayer world. Each test has a host player, whose
 * existence storage it sets and reads directly, and a second player who is the target of cures,
 * hits and knock-back. The tests call skill hooks such as onPressed, onHeld and onRelease
 * directly. They then assert on cooldown slots, magicules and aura, health and instance tags.
 * Static config that a test changes is put back before its assertions run.
 */
package com.chad.tensurarebalanced;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.dominickwd04.traddon.ability.skill.unique.DevastatorSkill;
import com.github.hvnbael.trnightmare.main.entity.projectile.NuclearFlameProjectile;
import com.github.hvnbael.trnightmare.main.extras.HandOfCreationSkill;
import com.github.hvnbael.trnightmare.main.intrinsics.CalamityChiRelease;
import com.github.hvnbael.trnightmare.main.magic.nuclear.NuclearFlameMagic;
import com.github.hvnbael.trnightmare.main.uniques.WitchsGreedSkill;
import com.github.hvnbael.trnightmare.util.SkillMenuHelper;
import com.github.wal_bos.moreskills.ability.skill.shades.PhainonSkill;
import com.github.wal_bos.moreskills.ability.skill.ultimate.TrueAuthorityOfGreedSkill;
import com.mojang.authlib.GameProfile;
import com.simplygray.tensuraaddon.skill.DeusSanguisSkill;
import com.simplygray.tensuraaddon.skill.TimelessMageSkill;

import io.github.Memoires.mysticism.ability.skill.unique.PhaserSkill;
import io.github.Memoires.mysticism.effect.ability.IntangibleEffect;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.ability.battlewill.melee.RoaringLionPunchArt;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.magic.aspectual.barrier.AntiMagicAreaMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.gravity.BurdenMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.gravity.FloatMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.recovery.AntidoteMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.necromancy.CurseMagic;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Map;
import java.util.UUID;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CooldownsAndCostsTest {
    /**
     * Registered once under mysticism:phaser as a plain skill, so the Phaser test can learn an
     * instance of it on each player and count overuse per instance.
     */
    private static final ManasSkill PHASER = register("mysticism", "phaser");
    /**
     * The base mod's unique Greed skill, which the host learns and the Greed authority is then
     * expected to revoke.
     */
    private static final ManasSkill GREED = UniqueSkills.GREED.get();

    private final Minecraft minecraft = Minecraft.getInstance();
    private ServerPlayer host;
    private ServerPlayer other;
    /**
     * The host's existence storage, through which tests set and read aura and magicules.
     */
    private IExistence energy;

    private static ManasSkill register(String namespace, String path) {
        return Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.fromNamespaceAndPath(namespace, path), new ManasSkill());
    }

    @BeforeEach
    void join() {
        host = minecraft.startSingleplayer("costs", "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        // A second player on the same server and world; the cure, punch, spiritual hit and
        // Zoltraak assertions all check this player.
        other = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Veldora"));
        server.getPlayerList().placeNewPlayer(other);
        // Its x of 1 is where the knock-back assertion starts: 1 plus the capped 2.5 gives the
        // expected 3.5.
        other.setPos(1, 0, 0);
        energy = TensuraStorages.getExistenceFrom(host);
    }

    @AfterEach
    void leave() {
        // Leaving after each test, with a fresh start in join, means each test builds its world
        // anew.
        minecraft.leaveSingleplayer();
    }

    @Test
    void tensuraSpellsStartTheirConfiguredCooldownsOnACompletedCast() {
        AntidoteMagic antidote = new AntidoteMagic();
        ManasSkillInstance cure = antidote.createDefaultInstance();
        // A direct, unregistered effect lasting 200 ticks; the cure is expected to clear it from
        // the other player, so the host's cast reaches them.
        other.addEffect(new MobEffectInstance(Holder.direct(new MobEffect()), 200, 0));
        antidote.onRelease(cure, host, 20, 72000, 0);
        assertTrue(other.getActiveEffects().isEmpty());
        // The cooldown of 3 lands in slot 0 of the instance that cast, after a charge of 20.
        assertEquals(3, cure.getCoolDown(0));
        // Nothing left to cure: no cooldown.
        ManasSkillInstance idle = antidote.createDefaultInstance();
        antidote.onRelease(idle, host, 20, 72000, 0);
        assertEquals(0, idle.getCoolDown(0));

        // Each spell maps to its expected cooldown in slot 1; Anti-Magic Area expects 0 even after
        // a full charge.
        for (Map.Entry<Magic, Integer> spell : Map.<Magic, Integer>of(new CurseMagic(), 10, new FloatMagic(), 3,
                new BurdenMagic(), 2, new AntiMagicAreaMagic(), 0).entrySet()) {
            ManasSkillInstance instance = spell.getKey().createDefaultInstance();
            // A charge of 5 starts no cooldown; the same instance is then released again with a
            // charge of 20.
            spell.getKey().onRelease(instance, host, 5, 0, 1);
            assertEquals(0, instance.getCoolDown(1), "short charge");
            spell.getKey().onRelease(instance, host, 20, 0, 1);
            assertEquals(spell.getValue(), instance.getCoolDown(1));
        }
    }

    @Test
    void roaringLionPunchPoursAuraScaledByMaxAuraWithKnockbackCapped() {
        EnergyHelper.setMaxAura(host, 1.0E7);
        energy.setAura(1.0E7);
        // Max aura and current aura are both 10 million, so the aura spent comes from the max-aura
        // scaling and its absolute cap.
        new RoaringLionPunchArt().onPressed(new ManasSkillInstance(new RoaringLionPunchArt()), host, 0, 0);
        // 0.005 of Max Aura is 50,000, limited by the absolute cap; the stock punch pours 1,000.
        assertEquals(1.0E7 - 20_000, energy.getAura());
        // The punch's knock-back of 20 is capped at 2.5.
        assertEquals(3.5, other.getX(), 1.0E-6);
    }

    @Test
    void devastatorCapsEachSpiritualHitAndStartsItsCooldown() {
        other.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH).setBaseValue(400);
        TensuraStorages.getExistenceFrom(other).setSpiritualHealth(400);
        ManasSkillInstance instance = new ManasSkillInstance(new ManasSkill());
        new DevastatorSkill().castEndOfDays(instance, host);
        // A hit of 1000 is capped at a quarter of 400 max spiritual health.
        assertEquals(300, TensuraStorages.getExistenceFrom(other).getSpiritualHealth());
        assertEquals(30, instance.getCoolDown(1));
    }

    @Test
    void phaserIntangibilityCooldownSurvivesExpiryAndOveruseIsCountedPerUser() {
        PhaserSkill phaser = new PhaserSkill();
        ManasSkillInstance mine = PHASER.createDefaultInstance();
        SkillAPI.getSkillsFrom(host).learnSkill(mine);
        // Pressed with 2 as its last argument, it grants intangibility and a cooldown of 60 in
        // slot 2.
        phaser.onPressed(mine, host, 0, 2);
        assertTrue(host.hasEffect(IntangibleEffect.INTANGIBLE));
        assertEquals(60, mine.getCoolDown(2));
        // Expiry would set 5; the running cooldown is kept.
        new IntangibleEffect().onEffectRemoved(host, host.getActiveEffects().iterator().next());
        assertEquals(60, mine.getCoolDown(2));
        host.removeAllEffects();
        // A second press after the effects are cleared, while the cooldown still runs, grants no
        // intangibility.
        phaser.onPressed(mine, host, 0, 2);
        assertFalse(host.hasEffect(IntangibleEffect.INTANGIBLE));

        // One use so far; the fourth of this user is overuse, another user's first is not.
        assertFalse(phaser.checkOveruse(mine));
        assertFalse(phaser.checkOveruse(mine));
        // Each checkOveruse call counts as a use, so the first press plus three checks reaches the
        // fourth use.
        assertTrue(phaser.checkOveruse(mine));
        ManasSkillInstance theirs = PHASER.createDefaultInstance();
        SkillAPI.getSkillsFrom(other).learnSkill(theirs);
        // The count is kept per instance, so sharing one PhaserSkill object does not merge the two
        // users.
        assertFalse(phaser.checkOveruse(theirs));
    }

    @Test
    void trNightmareSkillsGetTheirCooldownAndCaps() {
        ManasSkillInstance instance = new ManasSkillInstance(new ManasSkill());
        // The Lion Vessel cast puts its cooldown of 150 in slot 0.
        new WitchsGreedSkill().castLionVessel(instance, host);
        assertEquals(150, instance.getCoolDown(0));

        SkillMenuHelper.grantRecycleRefund(host, instance, 1000);
        // A refund of 1000 on top of the starting 100 gives 1100 magicules while the maximum stays
        // 100, so the refund is not clipped to the maximum.
        assertEquals(1100, energy.getMagicule());
        assertEquals(100, EnergyHelper.getMaxMagicule(host));

        energy.setAura(100_000);
        new CalamityChiRelease().applyAuraAttackBoost(host, instance);
        // With 100,000 aura the chi release adds 50 attack damage; the assertion keeps it apart
        // from the base of 2.
        assertEquals(2 + 50, host.getAttributeValue(Attributes.ATTACK_DAMAGE));

        // The config is put back before the assertion, so a failing check cannot leave 1.5 in the
        // static config for later tests. At 150% the furnace maximum still comes out at 100, the
        // host's max magicules.
        HandOfCreationSkill.CONFIG.furnaceMaxMpPercent = 1.5;
        new HandOfCreationSkill().onHeld(instance, host, 0, 0);
        HandOfCreationSkill.CONFIG.furnaceMaxMpPercent = 1.0;
        assertEquals(100, instance.getOrCreateTag().getDouble("FurnaceMax"));

        // 20 seconds of charge would give a radius of 20.
        new NuclearFlameMagic().onRelease(instance, host, 400, 0, 0);
        // The release just spawned the only Nuclear Flame projectile in this fresh level; its
        // radius is capped at 8 instead of 20.
        NuclearFlameProjectile projectile = StreamSupport.stream(host.serverLevel().getAllEntities().spliterator(), false)
                .filter(NuclearFlameProjectile.class::isInstance).map(NuclearFlameProjectile.class::cast).findFirst().orElseThrow();
        assertEquals(8.0F, projectile.getExplosionRadius());
    }

    @Test
    void tensuraAddonHoldsPayMagiculesAndEndWhenUnpaid() {
        ManasSkillInstance instance = new ManasSkillInstance(new ManasSkill());
        TimelessMageSkill timeless = new TimelessMageSkill();
        assertTrue(timeless.onHeld(instance, host, 0, 0));
        // Each lookup pays half of 0.01 of 100 max magicules; Zoltraak hits.
        assertEquals(99.5, energy.getMagicule());
        // Zoltraak took 4 health from the other player's 20.
        assertEquals(16, other.getHealth());
        energy.setMagicule(0.4);
        // With 0.4 magicules the 0.5 price cannot be paid, so the hold ends and deals no further
        // damage.
        assertFalse(timeless.onHeld(instance, host, 1, 0));
        assertEquals(16, other.getHealth());

        DeusSanguisSkill deus = new DeusSanguisSkill();
        host.setHealth(10);
        energy.setMagicule(10);
        assertTrue(deus.onHeld(instance, host, 10, 2));
        // This hold trades one magicule for one health: magicules go from 10 to 9 and health from
        // 10 to 11.
        assertEquals(9, energy.getMagicule());
        assertEquals(11, host.getHealth());
        energy.setMagicule(0.5);
        // Half a magicule is below the one-magicule price, so the hold is refused and health stays
        // at 11.
        assertFalse(deus.onHeld(instance, host, 11, 2));
        assertEquals(11, host.getHealth());
        energy.setMagicule(10);
        assertFalse(deus.onHeld(instance, host, 200, 2), "the hold is capped at 200 ticks");
    }

    @Test
    void moreSkillsGreedHeartExpiresAndPhainonIsWithinReach() {
        TrueAuthorityOfGreedSkill greed = new TrueAuthorityOfGreedSkill();
        ManasSkillInstance ultimate = new ManasSkillInstance(new ManasSkill());
        energy.setMagicule(3000);
        greed.onPressed(ultimate, host, 0, 1);
        CompoundTag tag = ultimate.getOrCreateTag();
        // The heart expires 1200 ticks on, by the level's game time, and the authority's cooldown
        // of 300 goes to slot 1.
        assertEquals(1200, tag.getLong("TRBHeartExpires"));
        assertEquals(300, ultimate.getCoolDown(1));
        // The heart keeps magicules full while it lasts; its end restores no more than is held now.
        greed.tickLittleKing(ultimate, host, tag);
        // One tick of the heart brings the 3000 magicules set above down to the full 100.
        assertEquals(100, energy.getMagicule());
        // Ticking the level 1200 times runs game time up to the expiry, so the next heart tick
        // removes the heart.
        for (int i = 0; i < 1200; i++) host.serverLevel().tick();
        greed.tickLittleKing(ultimate, host, tag);
        assertFalse(tag.contains("LittleKingHeart"));
        assertEquals(100, energy.getMagicule());

        SkillAPI.getSkillsFrom(host).learnSkill(GREED.createDefaultInstance());
        // The Greed authority revokes the base Greed unique skill that the host has just learned.
        greed.revokeOldAuthority(host);
        assertTrue(SkillAPI.getSkillsFrom(host).getSkill(GREED).isEmpty());

        PhainonSkill phainon = new PhainonSkill();
        EnergyHelper.setMaxMagicule(host, 2.0E7);
        assertTrue(phainon.checkAcquiringRequirement(host));
        // With 20 million max magicules the requirement is met, and the acquiring cost stays fixed
        // at 5 million.
        assertEquals(5.0E6, phainon.getDefaultAcquiringMagiculeCost());
    }
}
