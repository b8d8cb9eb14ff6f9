/*
 * Runs each test in a fresh singleplayer world hosted by the player "Rimuru" and checks how the
 * host's skills and a few effects treat targets of different EP. Skills and the test entity type
 * are registered in static fields, once per class load. Each test spawns mobs through mob(),
 * presses or holds a skill as the host, then checks effects, health, learned skills, cooldowns and
 * the messages sent to the host. messages() reads those messages back from the packets the host's
 * connection recorded, and knows() checks the host's skill storage.
 */
package com.chad.tensurarebalanced.gates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.hvnbael.trnightmare.main.races.NightmareDefaultRace;
import com.github.hvnbael.trnightmare.main.races.custom.Manas.ManasLineRaceAttributes;
import com.mojang.authlib.GameProfile;

import io.github.Memoires.mysticism.ability.skill.extra.MithrilStrengthSkill;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.unique.BewilderSkill;
import io.github.manasmods.tensura.ability.skill.unique.ChosenOneSkill;
import io.github.manasmods.tensura.ability.skill.unique.DegenerateSkill;
import io.github.manasmods.tensura.ability.skill.unique.EnvySkill;
import io.github.manasmods.tensura.ability.skill.unique.GreedSkill;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.ability.skill.unique.InfinityPrisonSkill;
import io.github.manasmods.tensura.ability.skill.unique.MercilessSkill;
import io.github.manasmods.tensura.ability.skill.unique.ReaperSkill;
import io.github.manasmods.tensura.ability.skill.unique.SniperSkill;
import io.github.manasmods.tensura.ability.skill.unique.SpearheadSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.effect.InfectionEffect;
import io.github.manasmods.tensura.item.weapon.ranged.WaltherP99Item;
import io.github.manasmods.tensura.race.template.DefaultRace;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The EP gates (C2), subordinate plunder (C3) and race attack-speed clamp (C4), on the host's skills. */
class GatesTest {
    /**
     * Each constant is the object returned by registration, so the skill a test presses is the
     * same one the registry holds under its tensura id.
     */
    private static final BewilderSkill BEWILDER = skill("bewilder", new BewilderSkill());
    private static final DegenerateSkill DEGENERATE = skill("degenerate", new DegenerateSkill());
    private static final EnvySkill ENVY = skill("envy", new EnvySkill());
    /**
     * Greed is read from the existing registry entry instead of being registered again with a new
     * instance.
     */
    private static final GreedSkill GREED = UniqueSkills.GREED.get();
    private static final InfinityPrisonSkill PRISON = skill("infinity_prison", new InfinityPrisonSkill());
    private static final MercilessSkill MERCILESS = skill("merciless", new MercilessSkill());
    private static final ReaperSkill REAPER = skill("reaper", new ReaperSkill());
    private static final SniperSkill SNIPER = skill("sniper", new SniperSkill());
    private static final ChosenOneSkill CHOSEN_ONE = skill("chosen_one", new ChosenOneSkill());
    /** The entity Spearhead's mastered callback last ran for. */
    private static LivingEntity masteredBy;
    /**
     * This anonymous subclass replaces Spearhead's mastered callback with one that only records
     * the entity, so the subordinate-death test can see who was credited; it does not call the
     * parent's callback.
     */
    private static final SpearheadSkill SPEARHEAD = skill("spearhead", new SpearheadSkill() {
        @Override
        public void onSkillMastered(ManasSkillInstance instance, LivingEntity entity) {
            masteredBy = entity;
        }
    });
    private static final MithrilStrengthSkill MITHRIL = skill("mithril_strength", new MithrilStrengthSkill());
    /**
     * These bare skills are what tests take, absorb or plunder: two common, one extra and one
     * unique, so a test can tell which types get handed over.
     */
    private static final Skill FIRST = skill("gates_first", new Skill(Skill.SkillType.COMMON));
    private static final Skill SECOND = skill("gates_second", new Skill(Skill.SkillType.COMMON));
    private static final Skill THIRD = skill("gates_third", new Skill(Skill.SkillType.EXTRA));
    private static final Skill UNIQUE = skill("gates_unique", new Skill(Skill.SkillType.UNIQUE));
    /**
     * Mobs are built from this registered type because every entity added to a level needs one.
     */
    private static final EntityType<Dummy> DUMMY = EntityType.register("gates_dummy", Dummy::new, MobCategory.MISC);
    /**
     * This is the action-bar text the EP-gated skills send when they turn down a target.
     */
    private static final String REFUSED = "The target's existence is too great for this skill.";

    private final Minecraft minecraft = Minecraft.getInstance();
    private ServerPlayer host;
    private ServerLevel level;

    /**
     * Dummy adds nothing to Mob, so only the attributes that mob() sets decide how skills treat
     * it.
     */
    static final class Dummy extends Mob {
        Dummy(EntityType<Dummy> type, Level level) {
            super(type, level);
        }
    }

    /**
     * Registration returns its argument typed as T, which lets each constant keep its concrete
     * skill class.
     */
    private static <T extends ManasSkill> T skill(String name, T skill) {
        return Registry.register(SkillAPI.getSkillRegistry(), ResourceLocation.fromNamespaceAndPath("tensura", name), skill);
    }

    /**
     * A new world for each test gives a new host and connection, so the message lists compared
     * later only hold packets from that test.
     */
    @BeforeEach
    void join() {
        host = minecraft.startSingleplayer("gates", "Rimuru");
        level = host.serverLevel();
    }

    /**
     * Leaving after each test lets the next test's startSingleplayer open a fresh world.
     */
    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    /** A mob x blocks from the host with 100 health and, its aura being 0, an EP of its magicules. */
    private Dummy mob(double x, double ep, ManasSkill... skills) {
        // The mob is created but not yet in the level; its position, attributes and skills are all
        // set before addFreshEntity.
        Dummy mob = DUMMY.create(level);
        mob.setPos(x, 0, 0);
        // Base max health and current health are both set to 100 so damage checks can read
        // percentages as plain numbers (25% leaves 75).
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        mob.setHealth(100);
        mob.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(0);
        mob.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(ep);
        // Each skill is learned through its default instance.
        for (ManasSkill skill : skills) SkillAPI.getSkillsFrom(mob).learnSkill(skill.createDefaultInstance());
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Only system chat packets count; the overlay flag splits action-bar text (true) from chat
     * (false), and the order of sending is kept so getLast gives the newest message.
     */
    private List<String> messages(boolean actionBar) {
        return host.connection.sent().stream().filter(p -> p instanceof ClientboundSystemChatPacket c && c.overlay() == actionBar)
                .map(p -> ((ClientboundSystemChatPacket) p).content().getString()).toList();
    }

    private static boolean knows(ServerPlayer player, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(player).getSkill(skill).isPresent();
    }

    /**
     * The first press meets a mob of EP 1000; the second press, after that mob's magicules drop to
     * 200, charms it; the third press finds only a player.
     */
    @Test
    void bewilderRefusesAStrongerTargetAndNeverCharmsAPlayer() {
        ManasSkillInstance bewilder = new ManasSkillInstance(BEWILDER);
        Dummy target = mob(2, 1000);
        BEWILDER.onPressed(bewilder, host, 0, 0);
        // The stand-in charms every living target; the host's EP is 200.
        assertFalse(target.hasEffect(TensuraMobEffects.MIND_CONTROL));
        assertEquals(List.of(REFUSED), messages(true));

        // Setting 200, the same as the host's EP, is enough for the charm to land, so an equal EP
        // passes the gate.
        target.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(200);
        BEWILDER.onPressed(bewilder, host, 0, 0);
        assertTrue(target.hasEffect(TensuraMobEffects.MIND_CONTROL));

        // The mob is discarded so the only target left in range is the second player, placed one
        // block away.
        target.discard();
        ServerPlayer other = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "Veldora"));
        other.setPos(1, 0, 0);
        level.getServer().getPlayerList().placeNewPlayer(other);
        BEWILDER.onPressed(bewilder, host, 0, 0);
        assertFalse(other.hasEffect(TensuraMobEffects.MIND_CONTROL));
        assertEquals("Bewilder cannot charm players.", messages(true).getLast());
    }

    /**
     * The same spirit is refused at EP 1000 and then taken at EP 100, where it dies and only its
     * common skill goes to the host.
     */
    @Test
    void degenerateSynthesisesOnlyAWeakerSpiritAndLeavesItsUniques() {
        ManasSkillInstance degenerate = new ManasSkillInstance(DEGENERATE);
        Dummy spirit = mob(2, 1000, FIRST, UNIQUE);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(spirit)).setSpiritualForm(true);
        // The spirit holds a common and a unique skill; after the refused press the host has
        // learned neither.
        DEGENERATE.onPressed(degenerate, host, 0, 0);
        assertTrue(spirit.isAlive());
        assertFalse(knows(host, FIRST));
        assertEquals(List.of(REFUSED), messages(true));

        // At 100 magicules the spirit is weaker than the host, so the second press succeeds.
        spirit.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(100);
        DEGENERATE.onPressed(degenerate, host, 0, 0);
        assertFalse(spirit.isAlive());
        assertTrue(knows(host, FIRST));
        // The unique skill stays with the dead spirit; only the common one reaches the host.
        assertFalse(knows(host, UNIQUE));
    }

    /**
     * A tick of drowsiness takes 10 of the victim's 100 health; after its EP rises to 1000 a
     * further tick takes nothing.
     */
    @Test
    void drowsinessTickIsCappedAndSparesAVictimStrongerThanItsAttacker() {
        Dummy victim = mob(2, 100);
        // The host is set as the last attacker because the effect compares the victim's EP with
        // that attacker's.
        victim.setLastHurtByMob(host);
        // The stand-in's tick is lethal; capped at a tenth of max health.
        TensuraMobEffects.DROWSINESS.value().applyEffectTick(victim, 0);
        // 100 health minus a tenth of 100 max health leaves 90.
        assertEquals(90, victim.getHealth());

        // The hurt cooldown is cleared first so the second tick is not blocked by it; health still
        // at 90 then shows the EP rule spared the victim.
        victim.invulnerableTime = 0;
        victim.getAttribute(TensuraAttributes.MAX_MAGICULE).setBaseValue(1000);
        TensuraMobEffects.DROWSINESS.value().applyEffectTick(victim, 0);
        assertEquals(90, victim.getHealth());
    }

    /**
     * The last argument of onPressed selects mode 1, and the cooldown is read for that same mode.
     */
    @Test
    void envyCooldownIsTheConfiguredOneAndAFailedAbsorbGetsItToo() {
        ManasSkillInstance envy = new ManasSkillInstance(ENVY);
        Dummy weak = mob(2, 100, FIRST);
        ENVY.onPressed(envy, host, 0, 1);
        assertTrue(knows(host, FIRST));
        // A successful absorb of the weaker mob's skill leaves a 60-tick cooldown on mode 1.
        assertEquals(60, envy.getCoolDown(1)); // the stand-in's own is 300

        weak.discard();
        mob(2, 1000, SECOND);
        // The cooldown is cleared so the second press runs, and mastery is set to 100; after
        // failing on the EP-1000 mob, the expected cooldown is 30, half of the first one.
        envy.setCoolDown(0, 1);
        envy.setMastery(100);
        ENVY.onPressed(envy, host, 0, 1);
        assertFalse(knows(host, SECOND));
        assertEquals(30, envy.getCoolDown(1)); // the stand-in sets none on a failure
    }

    /**
     * Holding Greed for 20 ticks on an EP-1000 target returns true and takes 25 of its 100 health,
     * leaving 75, with a message naming the 25% fallback.
     */
    @Test
    void greedDeathWishOnAStrongerTargetDealsOnlyTheFallback() {
        Dummy target = mob(2, 1000);
        assertTrue(GREED.onHeld(new ManasSkillInstance(GREED), host, 20, 0));
        assertEquals(75, target.getHealth());
        assertEquals(List.of("The target is too strong for the death wish: it took only 25% of its max health."), messages(true));
    }

    /**
     * The first tick takes 5 health, a tenth of half of the 100 max health, leaving 95.
     */
    @Test
    void infectionReadsHalfTheMaxHealthAndStopsRisingAtTheCap() {
        Dummy victim = mob(2, 100);
        InfectionEffect infection = (InfectionEffect) TensuraMobEffects.INFECTION.value();
        infection.applyEffectTick(victim, 0);
        assertEquals(95, victim.getHealth()); // the stand-in takes a tenth of the full 100

        // Raising an infection applied at amplifier 1 leaves amplifier 2 on the victim.
        infection.increaseInfection(victim, new MobEffectInstance(TensuraMobEffects.INFECTION, 200, 1), 1);
        assertEquals(2, victim.getEffect(TensuraMobEffects.INFECTION).getAmplifier());
        // An infection already at amplifier 3 stays at 3 when raised again, so 3 is the cap.
        MobEffectInstance third = new MobEffectInstance(TensuraMobEffects.INFECTION, 200, 3);
        victim.addEffect(third);
        infection.increaseInfection(victim, third, 3);
        assertEquals(3, victim.getEffect(TensuraMobEffects.INFECTION).getAmplifier());
    }

    /**
     * The EP-1000 target gets no imprisonment, the host keeps 100 magicules, and only the refusal
     * message is sent.
     */
    @Test
    void infinityPrisonRefusesAStrongerTargetAsIfOutOfEnergy() {
        Dummy target = mob(2, 1000);
        PRISON.onPressed(new ManasSkillInstance(PRISON), host, 0, 0);
        assertFalse(target.hasEffect(TensuraMobEffects.INFINITE_IMPRISONMENT));
        assertEquals(100, TensuraStorages.getExistenceFrom(host).getMagicule()); // the 50 it costs is kept
        assertEquals(List.of(REFUSED), messages(true));
    }

    /**
     * Each of the ten hold calls returns true so the hold carries on; over those ten ticks the
     * target's magicules fall from 100 to 80.
     */
    @Test
    void mercilessSweepsOnlyEveryFifthHoldTick() {
        Dummy target = mob(2, 100);
        ManasSkillInstance merciless = new ManasSkillInstance(MERCILESS);
        for (int tick = 0; tick < 10; tick++) assertTrue(MERCILESS.onHeld(merciless, host, tick, 0));
        // Two sweeps of 10 instead of ten.
        assertEquals(80, TensuraStorages.getExistenceFrom(target).getMagicule());
    }

    /**
     * A press on an EP-1000 target takes a quarter of its 100 health, leaving 75, and the host
     * does not learn the target's skill.
     */
    @Test
    void reaperRefusedPressDealsTheFallbackAndEatsNothing() {
        Dummy target = mob(2, 1000, FIRST);
        REAPER.onPressed(new ManasSkillInstance(REAPER), host, 0, 0);
        // The stand-in kills the target and eats its skills.
        assertEquals(75, target.getHealth());
        assertFalse(knows(host, FIRST));
        assertEquals(List.of("The target is too strong to be eaten: it took only 25% of its max health."), messages(true));
    }

    /**
     * Firing the pistol with Sniper learned raises Sniper's mastery to 1 and puts the pistol on
     * cooldown.
     */
    @Test
    void sniperShotPutsThePistolOnAQuarterOfSnipersCooldown() {
        SkillAPI.getSkillsFrom(host).learnSkill(SNIPER.createDefaultInstance());
        WaltherP99Item pistol = new WaltherP99Item();
        // Calling releaseUsing with 0 ticks left fires the pistol once.
        pistol.releaseUsing(new ItemStack(pistol), level, host, 0);
        assertEquals(1, SkillAPI.getSkillsFrom(host).getSkill(SNIPER).orElseThrow().getMastery());
        // A quarter of the 40-tick physical cooldown.
        for (int tick = 0; tick < 9; tick++) host.getCooldowns().tick();
        assertTrue(host.getCooldowns().isOnCooldown(pistol));
        host.getCooldowns().tick();
        assertFalse(host.getCooldowns().isOnCooldown(pistol));
    }

    /**
     * Pressing mode 2 gives the host the Mithril Strength effect and puts 60 + 30 ticks of
     * cooldown on that mode.
     */
    @Test
    void mithrilStrengthActivationStartsItsCooldown() {
        ManasSkillInstance mithril = new ManasSkillInstance(MITHRIL);
        MITHRIL.onPressed(mithril, host, 0, 2);
        assertTrue(host.hasEffect(MithrilStrengthSkill.MITHRIL_STRENGTH));
        assertEquals(60 + 30, mithril.getCoolDown(2));
    }

    /**
     * A subordinate with three skills yields one to the owner, one 20 blocks away yields none, and
     * Spearhead's mastery point goes to its owner.
     */
    @Test
    void subordinateDeathLetsTheOwnerTakeAtMostThePerDeathCap() {
        Dummy subordinate = mob(2, 100, FIRST, SECOND, THIRD);
        CHOSEN_ONE.onSubordinateDeath(new ManasSkillInstance(CHOSEN_ONE), host, subordinate, level.damageSources().generic());
        // The stand-in hands over all three.
        assertEquals(1, SkillAPI.getSkillsFrom(host).getLearnedSkills().size());
        assertTrue(knows(host, FIRST));
        // The notice goes to chat rather than the action bar and names the skill by its
        // translation key.
        assertTrue(messages(false).getLast().startsWith("You took [tensura.skill.gates_first] from your fallen subordinate"));

        // A subordinate 20 blocks away gives up nothing, so distance limits the plunder too.
        Dummy far = mob(20, 100, SECOND);
        CHOSEN_ONE.onSubordinateDeath(new ManasSkillInstance(CHOSEN_ONE), host, far, level.damageSources().generic());
        assertFalse(knows(host, SECOND));

        // The point that masters Spearhead is credited to its owner, not to the fallen subordinate.
        ManasSkillInstance spearhead = new ManasSkillInstance(SPEARHEAD);
        // Mastery starts one point below the maximum, so the single point from this death is
        // enough to master Spearhead.
        spearhead.setMastery(SPEARHEAD.getMaxMastery() - 1);
        SPEARHEAD.onSubordinateDeath(spearhead, host, mob(2, 100, UNIQUE, THIRD), level.damageSources().generic());
        // Of the unique and extra skills, only the extra one is taken.
        assertFalse(knows(host, UNIQUE));
        assertTrue(knows(host, THIRD));
        assertEquals(host, masteredBy);
    }

    /**
     * Bonuses of 2.0, -3.0 and 4.0 are each clamped into the range from -0.5 to 0.5, for the
     * default race, the Nightmare race and the Manas-line bridge.
     */
    @Test
    void raceAttackSpeedBonusIsClampedToTheConfiguredMaximum() {
        DefaultRace race = new DefaultRace(new RaceConfig.Default(2.0));
        race.applyDefaultAttributeModifiers();
        assertEquals(0.5, race.getAttributeModifiers().get(Attributes.ATTACK_SPEED).amount());

        NightmareDefaultRace nightmare = new NightmareDefaultRace(new RaceConfig.Default(-3.0));
        nightmare.applyDefaultAttributeModifiers();
        assertEquals(-0.5, nightmare.getAttributeModifiers().get(Attributes.ATTACK_SPEED).amount());

        DefaultRace manasLine = new DefaultRace(new RaceConfig.Default(0.25));
        // The bridge uses the 4.0 config passed here, not the race's own 0.25, and still ends at
        // the 0.5 maximum.
        ManasLineRaceAttributes.Bridge.apply(manasLine, new RaceConfig.Default(4.0));
        assertEquals(0.5, manasLine.getAttributeModifiers().get(Attributes.ATTACK_SPEED).amount());
    }
}
