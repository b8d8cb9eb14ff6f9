/*
 * Checks that spells and effects from the Mahou Tsukai mod deal damage through MahouDamage sources
 * tagged with an element. These sources name the caster as the attacker and the spell entity as
 * the direct source, and Tensura's element and magic checks recognise them. Every test runs in its
 * own world with the caster "Rimuru". target() replaces the previous target with a new one, so
 * each spell has one fresh mob to hit. assertTyped then checks element, attacker, direct entity,
 * an element check given by the caller and Tensura's magic check together.
 */
package com.chad.tensurarebalanced.mahou;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.mahou.MahouDamage.Element;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.handler.DamagingHandler;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stepsword.mahoutsukai.entity.LightningEntity;
import stepsword.mahoutsukai.entity.MorganBallEntity;
import stepsword.mahoutsukai.entity.SmiteEntity;
import stepsword.mahoutsukai.entity.mahoujin.FallenDownBeamEntity;
import stepsword.mahoutsukai.entity.mahoujin.GandrEntity;
import stepsword.mahoutsukai.entity.mahoujin.MysticStaffBeamMahoujinEntity;
import stepsword.mahoutsukai.item.replica.Replica;
import stepsword.mahoutsukai.potion.BlackFlameEyesPotion;
import stepsword.mahoutsukai.util.EffectUtil;

class MahouDamageTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private ServerPlayer caster;
    private ServerLevel level;

    /** A mob to be hit, of a registered type as every entity in a level is. */
    private static final EntityType<Target> TARGET = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "mahou_target"), new EntityType<>(Target::new, MobCategory.MISC));

    /**
     * A Monster subclass with no behaviour of its own, so each hit comes only from the spell under
     * test.
     */
    static class Target extends Monster {
        Target(EntityType<Target> type, Level level) {
            super(type, level);
        }
    }

    @BeforeEach
    void join() {
        caster = minecraft.startSingleplayer("mahou", "Rimuru");
        level = caster.serverLevel();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    @Test
    void beamBlackFlameLightningAndSmiteHitAsTheirElementForTheCaster() {
        LivingEntity target = target();
        // The spell entity is built from a new EntityType made on the spot, and the caster field
        // is set by hand so the damage has someone to credit.
        MysticStaffBeamMahoujinEntity beam = new EntityType<>(MysticStaffBeamMahoujinEntity::new, MobCategory.MISC).create(level);
        beam.caster = caster;
        beam.bakuretsu();
        assertTyped(target, Element.LIGHT, beam, TensuraDamageHelper::isLightDamage);
        // The beam counts as light damage but not as holy.
        assertFalse(TensuraDamageHelper.isHoly(target.getLastDamageSource()));

        target = target();
        // The player tick marks the target with black flame and the living update then burns it;
        // the caster is both attacker and direct entity, and the damage counts as both fire and
        // heat.
        BlackFlameEyesPotion.blackFlameEyesPlayerTick(caster, target);
        BlackFlameEyesPotion.blackFlameEyesLivingUpdate(target);
        assertTyped(target, Element.FIRE, caster, source -> TensuraDamageHelper.isFireDamage(source) && TensuraDamageHelper.isHeat(source));

        // The first one is struck, the second zapped.
        target = target();
        // The second mob is added after target(), so it is not discarded, and one lightning tick
        // damages both mobs.
        Target second = TARGET.create(level);
        level.addFreshEntity(second);
        LightningEntity lightning = new EntityType<>(LightningEntity::new, MobCategory.MISC).create(level);
        lightning.caster = caster;
        lightning.tick();
        assertTyped(target, Element.LIGHTNING, lightning, TensuraDamageHelper::isLightningDamage);
        assertTyped(second, Element.LIGHTNING, lightning, TensuraDamageHelper::isLightningDamage);

        target = target();
        SmiteEntity smite = new EntityType<>(SmiteEntity::new, MobCategory.MISC).create(level);
        smite.caster = caster;
        smite.tick();
        assertTyped(target, Element.HOLY, smite, TensuraDamageHelper::isHoly);
        // Tensura's own checks still answer for other sources.
        assertFalse(TensuraDamageHelper.isHoly(level.damageSources().magic()));
    }

    @Test
    void otherSpellsCreditBoostAndReplicaOwnerFollowTheirRules() {
        // Black flame of a caster who left credits no one; Fallen Down credits its caster by UUID.
        ServerPlayer veldora = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "Veldora"));
        // The second player is on the player list when the black flame starts and is removed
        // before the burn ticks, so the burn's source has no attacking entity but is still fire.
        level.getServer().getPlayerList().placeNewPlayer(veldora);
        LivingEntity target = target();
        BlackFlameEyesPotion.blackFlameEyesPlayerTick(veldora, target);
        level.getServer().getPlayerList().remove(veldora);
        BlackFlameEyesPotion.blackFlameEyesLivingUpdate(target);
        assertTrue(MahouDamage.is(target.getLastDamageSource(), Element.FIRE));
        assertNull(target.getLastDamageSource().getEntity());

        target = target();
        FallenDownBeamEntity fallen = new EntityType<>(FallenDownBeamEntity::new, MobCategory.MISC).create(level);
        // Fallen Down is given only its caster's UUID, and the test still expects the caster as
        // attacker after one tick.
        fallen.setCasterUUID(caster.getUUID());
        fallen.tick();
        assertTyped(target, Element.FIRE, fallen, TensuraDamageHelper::isFireDamage);

        // Gandr and Morgan's ball hit as darkness.
        target = target();
        GandrEntity gandr = new EntityType<>(GandrEntity::new, MobCategory.MISC).create(level);
        gandr.caster = caster;
        // onHit is called straight on the target instead of waiting for a collision.
        gandr.onHit(target);
        assertTyped(target, Element.DARKNESS, gandr, TensuraDamageHelper::isDarkDamage);
        target = target();
        MorganBallEntity morgan = new EntityType<>(MorganBallEntity::new, MobCategory.MISC).create(level);
        morgan.caster = caster;
        morgan.tick();
        assertTyped(target, Element.DARKNESS, morgan, TensuraDamageHelper::isDarkDamage);

        // A generic attack is credited, unless the attacker hits itself.
        target = target();
        // A generic attack of 2.0 is credited to the caster as both attacker and direct entity;
        // one aimed at the caster itself does not produce a MahouDamage source.
        EffectUtil.genericAttack(target, caster, 2.0F);
        assertTyped(target, Element.MAGIC, caster, source -> true);
        EffectUtil.genericAttack(caster, caster, 1.0F);
        assertFalse(caster.getLastDamageSource() instanceof MahouDamage);

        // The element's boost replaces Tensura's; plain magic has none.
        caster.getAttribute(TensuraAttributes.LIGHT_BOOST).setBaseValue(1.5);
        // With the light-boost attribute at 1.5, a holy source raises 10 to 15; the same holder
        // then passes through a plain magic source and stays at 15.
        Changeable<Float> amount = Changeable.of(10.0F);
        DamagingHandler.applyElementalBoost(MahouDamage.source(level.damageSources().magic(), caster, caster, Element.HOLY), amount);
        assertEquals(15.0F, amount.get());
        DamagingHandler.applyElementalBoost(MahouDamage.source(level.damageSources().magic(), caster, caster, Element.MAGIC), amount);
        assertEquals(15.0F, amount.get());

        // A registered replica hits as its wielder; an unknown one keeps the shared generic source.
        DamageSource registered = new DamageSource(level.damageSources().magic().typeHolder());
        // A replica registered with a light-tagged source hits with a source whose entity is the
        // wielder and whose element is still light.
        registered.tensura$setElement("light");
        Replica.DAMAGE_SOURCE_REGISTRY.put("caliburn", registered);
        DamageSource owned = Replica.getDamageSource("caliburn", caster);
        assertSame(caster, owned.getEntity());
        assertEquals("light", owned.tensura$getElement());
        // An unknown replica name gives back the caster's own generic source object.
        assertSame(caster.damageSources().generic(), Replica.getDamageSource("unknown", caster));
        // The registry is static, so the test entry is removed to keep it out of later tests.
        Replica.DAMAGE_SOURCE_REGISTRY.remove("caliburn");
    }

    /** A new mob beside the caster; those before it leave. */
    private LivingEntity target() {
        // Every earlier Target in the level is discarded so only the new one can be hit.
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Target old) old.discard();
        }
        Target target = TARGET.create(level);
        level.addFreshEntity(target);
        return target;
    }

    private void assertTyped(LivingEntity target, Element element, Entity direct, Predicate<DamageSource> check) {
        DamageSource source = target.getLastDamageSource();
        // The source is passed as the failure message so a failed run shows what actually hit the
        // target.
        assertTrue(MahouDamage.is(source, element), String.valueOf(source));
        assertSame(caster, source.getEntity());
        assertSame(direct, source.getDirectEntity());
        // The caller's element check and Tensura's magic check must both pass.
        assertTrue(check.test(source) && TensuraDamageHelper.isTensuraMagic(source));
    }
}
