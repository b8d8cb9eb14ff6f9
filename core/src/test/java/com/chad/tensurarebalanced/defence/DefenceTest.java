/*
 * Exercises damage-defence rules on a fresh TestWorld per test. It covers Resistance and
 * Nullification multipliers in PvP and against mobs, the awakening conversion and its skip list,
 * the true demon lord conversion while ticking, and physical versus magic damage. It also checks
 * resistance bypass levels raised by attackers, spiritual damage and creative immunity, additive
 * attribute multipliers from the Iron's Spellbooks compat, and the Timeless Mage bypass. The
 * skills are registered once in static fields, and each Resistance is built with its Nullification
 * form as the second argument.
 */
package com.chad.tensurarebalanced.defence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.chad.tensurarebalanced.TestWorld.learn;
import static com.chad.tensurarebalanced.TestWorld.skill;

import com.chad.tensurarebalanced.TestWorld;
import com.chad.tensurarebalanced.config.DefenceConfig;
import com.mojang.authlib.GameProfile;
import com.simplygray.tensuraaddon.compat.IronsSpellbooksCompat;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.Skills;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.race.RaceHelper;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DefenceTest {
    /**
     * Nullification skills are built with null as their next form. Each Resistance below names its
     * Nullification.
     */
    private static final ResistSkill NULLIFICATION = skill("tensura:physical_attack_nullification", new ResistSkill(ResistSkill.ResistType.NULLIFICATION, null));
    private static final ResistSkill RESISTANCE = skill("tensura:physical_attack_resistance", new ResistSkill(ResistSkill.ResistType.RESISTANCE, NULLIFICATION));
    private static final ResistSkill HEAT_NULLIFICATION = skill("tensura:heat_nullification", new ResistSkill(ResistSkill.ResistType.NULLIFICATION, null));
    private static final ResistSkill HEAT_RESISTANCE = skill("tensura:heat_resistance", new ResistSkill(ResistSkill.ResistType.RESISTANCE, HEAT_NULLIFICATION));
    private static final Skill TIMELESS_MAGE = skill("ascension:timeless_mage", new Skill(Skill.SkillType.ULTIMATE));

    private TestWorld world;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        world = new TestWorld("defence");
        player = world.player;
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    /**
     * The attacker is passed as both the direct and the causing entity.
     */
    private DamageSource hit(ResourceKey<DamageType> type, Entity attacker) {
        return world.level.damageSources().source(type, attacker, attacker);
    }

    @Test
    void resistanceAndNullificationTakeOneMultiplierWithThePvpLevel1Rule() {
        // A second player is placed on the server so the punch counts as player-versus-player.
        ServerPlayer rival = new ServerPlayer(player.server, world.level, new GameProfile(UUID.randomUUID(), "Veldora"));
        player.server.getPlayerList().placeNewPlayer(rival);
        ManasSkillInstance nullification = learn(player, NULLIFICATION);
        ManasSkillInstance resistance = learn(player, RESISTANCE);
        DamageSource punch = hit(DamageTypes.PLAYER_ATTACK, rival);

        // In PvP the Nullification lets the hit through at its multiplier, and its Resistance form
        // steps aside instead of scaling it again.
        assertTrue(NULLIFICATION.onBeingDamaged(nullification, player, punch, 10.0F));
        Changeable<Float> damage = Changeable.of(10.0F);
        NULLIFICATION.onTakenDamage(nullification, player, punch, damage);
        RESISTANCE.onTakenDamage(resistance, player, punch, damage);
        // 10 becomes 2.5, a quarter, from the Nullification alone. The Resistance call leaves it
        // unchanged.
        assertEquals(2.5F, damage.get());
        // A level-1 bypass gets the PvP level-1 multiplier.
        punch.tensura$setResistanceBypassLevel(1.0F);
        damage = Changeable.of(10.0F);
        NULLIFICATION.onTakenDamage(nullification, player, punch, damage);
        // With bypass level 1, the same Nullification gives 10 → 5, half instead of a quarter.
        assertEquals(5.0F, damage.get());

        // D4: of two Resistances only the strongest applies; their multipliers do not stack.
        Warden mob = world.spawn();
        ManasSkillInstance physical = learn(mob, RESISTANCE);
        ManasSkillInstance heat = learn(mob, HEAT_RESISTANCE);
        // The attacker is a second warden, so the claw is a mob attack.
        DamageSource claw = hit(DamageTypes.MOB_ATTACK, world.spawn());
        damage = Changeable.of(10.0F);
        RESISTANCE.onTakenDamage(physical, mob, claw, damage);
        HEAT_RESISTANCE.onTakenDamage(heat, mob, claw, damage);
        // 10 → 5 is a single halving. If the two Resistances stacked, the result would be 2.5.
        assertEquals(5.0F, damage.get());
    }

    @Test
    void awakeningSkipsListedResistancesAndSwitchesOnTheFormsItGrants() {
        // Both Resistances are switched off before awakening, so the check at the end shows the
        // granted form was switched on.
        learn(player, RESISTANCE).setToggled(false);
        learn(player, HEAT_RESISTANCE).setToggled(false);
        // The configured skip set is saved and put back in finally so other tests keep the usual
        // list.
        Set<String> skipped = DefenceConfig.n2Skipped;
        DefenceConfig.n2Skipped = Set.of("tensura:heat_resistance");
        try {
            RaceHelper.awakening(player, true);
        } finally {
            DefenceConfig.n2Skipped = skipped;
        }
        Skills skills = SkillAPI.getSkillsFrom(player);
        // Physical Nullification was granted and is toggled on. Heat Nullification was never
        // granted because its Resistance is on the skip list.
        assertTrue(skills.getSkill(NULLIFICATION).orElseThrow().isToggled());
        assertFalse(skills.getSkill(HEAT_NULLIFICATION).isPresent());
    }

    @Test
    void trueDemonLordsResistancesConvertAfterTheAwakening() {
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(player)).setTrueDemonLord(true);
        learn(player, HEAT_RESISTANCE);
        // The conversion happens while ticking, so 20 ticks pass before the check.
        world.tick(20);
        assertTrue(SkillAPI.getSkillsFrom(player).getSkill(HEAT_NULLIFICATION).orElseThrow().isToggled());
    }

    @Test
    void magicIsNotPhysical() {
        Warden caster = world.spawn();
        assertFalse(TensuraDamageHelper.isPhysicalAttack(hit(DamageTypes.MAGIC, caster)));
        assertTrue(TensuraDamageHelper.isPhysicalAttack(hit(DamageTypes.MOB_ATTACK, caster)));
    }

    @Test
    void taggedAttackerRaisesTheBypassLevel() {
        Warden breaker = world.spawn();
        DamageSource roar = hit(DamageTypes.MOB_ATTACK, breaker);
        // Hurting the player mutates this source: the breaker raises its bypass level from unset
        // to 1.
        player.hurt(roar, 1.0F);
        assertEquals(1.0F, roar.tensura$getResistanceBypassLevel());

        DamageSource piercing = hit(DamageTypes.MOB_ATTACK, breaker);
        // A source that already has level 2 keeps it. The breaker only raises the level, never
        // lowers it.
        piercing.tensura$setResistanceBypassLevel(2.0F);
        player.hurt(piercing, 1.0F);
        assertEquals(2.0F, piercing.tensura$getResistanceBypassLevel());
    }

    @Test
    void spiritualNullificationFollowsTheBypassLevelAndCreativePlayersTakeNone() {
        Warden breaker = world.spawn();
        learn(player, ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get());
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        DamageSource wail = hit(DamageTypes.MOB_ATTACK, breaker);

        // The breaker's level 1 turns the Nullification into Resistance: half of 8 goes through.
        assertTrue(TensuraDamageHelper.directSpiritualHurt(player, breaker, wail, 8.0F));
        assertEquals(16.0D, existence.getSpiritualHealth());
        player.setGameMode(GameType.CREATIVE);
        // In creative mode the hit is refused and spiritual health stays at 16.
        assertFalse(TensuraDamageHelper.directSpiritualHurt(player, breaker, wail, 8.0F));
        assertEquals(16.0D, existence.getSpiritualHealth());
    }

    @Test
    void ironsRaceMultipliersAreAdditive() {
        ResourceLocation race = ResourceLocation.fromNamespaceAndPath("ascension", "race");
        // The 0.5 is passed as ADD_MULTIPLIED_BASE, but the resulting 100.5 shows it landed as a
        // flat addition.
        IronsSpellbooksCompat.apply(player, Map.of(TensuraAttributes.MAX_MAGICULE, 0.5D),
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE, race);
        assertEquals(100.5D, player.getAttributeValue(TensuraAttributes.MAX_MAGICULE));

        // A multiplier stored on a player before the rewrite becomes additive at login.
        Holder<Attribute> spellPower = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spell_power"), new RangedAttribute("spell_power", 1.0D, 0.0D, 10.0D));
        ServerPlayer veldora = new ServerPlayer(world.level.getServer(), world.level, new GameProfile(UUID.randomUUID(), "Veldora"));
        // The old-style multiplier is added before the player is placed, which stands for data
        // saved on the player before login.
        veldora.getAttribute(spellPower).addPermanentModifier(new AttributeModifier(race, 0.5D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        world.level.getServer().getPlayerList().placeNewPlayer(veldora);
        // After placeNewPlayer, the same modifier id carries ADD_VALUE.
        assertEquals(AttributeModifier.Operation.ADD_VALUE, veldora.getAttribute(spellPower).getModifier(race).operation());
    }

    @Test
    void greatMageBypassNeedsTimelessMage() {
        Warden mage = world.spawn();
        DamageSource fireball = hit(DamageTypes.MAGIC, mage);
        // Without Timeless Mage, the caster's magic does not bypass the Nullification.
        assertFalse(ResistSkill.shouldBypass(fireball, NULLIFICATION));
        learn(mage, TIMELESS_MAGE);
        assertTrue(ResistSkill.shouldBypass(fireball, NULLIFICATION));
    }
}
