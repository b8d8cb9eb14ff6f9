/*
 * Tests the addon's rules for Spacetime Manipulation: the base EP minimum and qualifying Ultimate
 * it requires, and the suspension of its space boost while that Ultimate is missing. It also
 * covers how warp portals opened with it are charged, recorded and refunded. Each test opens a
 * fresh singleplayer world whose player already knows the skill, toggled on. qualify() adds the
 * 400000 maximum magicules and Lilith, which together meet both requirements. The skills are
 * registered once in static fields, so the same objects serve every test in the run.
 */
package com.chad.tensurarebalance.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.hvnbael.trnightmare.ability.skill.extra.SpacetimeManipulationSkill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.magic.misc.WarpPortalEntity;
import io.github.manasmods.tensura.network.c2s.RequestSpatialActionPacket;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.attribute.TensuraGlobalAttributeIds;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.function.Consumer;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpacetimeTest {
    /**
     * TestWorld.skill returns the object it registered, so this field is the same instance the
     * code under test finds by id.
     */
    private static final SpacetimeManipulationSkill SPACETIME = TestWorld.skill("trnightmare:spacetime_manipulation", new SpacetimeManipulationSkill());
    /**
     * Only an id and a type are given; the tests show that learning it qualifies the player.
     */
    private static final Skill LILITH = TestWorld.skill("trnightmare:lilith", new Skill(Skill.SkillType.ULTIMATE));
    /**
     * An Extra skill that the first test learns to show it does not meet the requirement.
     */
    private static final Skill SPATIAL_DOMINATION = TestWorld.skill("tensura:spatial_domination", new Skill(Skill.SkillType.EXTRA));
    /**
     * The modifier id whose presence on the WARP_SHOT attribute shows that a press took effect.
     */
    private static final ResourceLocation WARP_SHOT = ResourceLocation.parse("trnightmare:spacetime_warp_shot");

    private ServerPlayer player;
    private ManasSkillInstance instance;

    @BeforeEach
    void join() {
        player = Minecraft.getInstance().startSingleplayer("spacetime", "Rimuru");
        instance = TestWorld.learn(player, SPACETIME);
    }

    @AfterEach
    void leave() {
        Minecraft.getInstance().leaveSingleplayer();
    }

    private void qualify() {
        // 400000 is the figure in the failure message, and the first test shows it passes, so the
        // minimum is inclusive.
        EnergyHelper.setMaxMagicule(player, 400_000);
        TestWorld.learn(player, LILITH);
    }

    @Test
    void playerBelowTheBaseEpMinimumCannotAcquireOrUseSpacetime() {
        TestWorld.learn(player, SPATIAL_DOMINATION);
        assertFalse(SPACETIME.checkAcquiringRequirement(player, 0));
        // The refused press leaves no modifier and sends the chat message checked next.
        SPACETIME.onPressed(instance, player, 0, 0);
        assertFalse(player.getAttribute(TensuraAttributes.WARP_SHOT).hasModifier(WARP_SHOT));
        // Exact text: the minimum is printed as a double, so changing the message or its number
        // format breaks this assert.
        assertEquals("Spacetime Manipulation needs 400000.0 base EP and a qualifying Ultimate Skill.", TestWorld.lastMessage(player));

        // The EP alone lets it be learned; using it also takes a granting Ultimate.
        EnergyHelper.setMaxMagicule(player, 400_000);
        assertTrue(SPACETIME.checkAcquiringRequirement(player, 0));
        SPACETIME.onPressed(instance, player, 0, 0);
        // With the EP but no Ultimate, the press still has no effect.
        assertFalse(player.getAttribute(TensuraAttributes.WARP_SHOT).hasModifier(WARP_SHOT));
        TestWorld.learn(player, LILITH);
        SPACETIME.onPressed(instance, player, 0, 0);
        assertTrue(player.getAttribute(TensuraAttributes.WARP_SHOT).hasModifier(WARP_SHOT));
    }

    @Test
    void losingTheUltimateSuspendsTheSkillsBoostUntilItComesBack() {
        qualify();
        instance.setToggled(true);
        // onToggleOn is called directly because setToggled alone does not run the toggle-on logic
        // that adds the space boost.
        instance.onToggleOn(player);
        assertTrue(player.getAttribute(TensuraAttributes.SPACE_BOOST).hasModifier(TensuraGlobalAttributeIds.ELEMENTAL_BOOST));

        // Forgetting by registry name removes Lilith without toggling Spacetime off.
        SkillAPI.getSkillsFrom(player).forgetSkill(LILITH.getRegistryName());
        // The boost is checked after one server tick, so the suspension must take effect within a
        // single tick.
        player.getServer().tickServer();
        assertNull(player.getAttribute(TensuraAttributes.SPACE_BOOST).getModifier(TensuraGlobalAttributeIds.ELEMENTAL_BOOST));
        TestWorld.learn(player, LILITH);
        // Relearning Lilith restores the boost after a tick, without toggling the skill again.
        player.getServer().tickServer();
        assertTrue(player.getAttribute(TensuraAttributes.SPACE_BOOST).hasModifier(TensuraGlobalAttributeIds.ELEMENTAL_BOOST));
    }

    @Test
    void portalIsPaidPerBlockAndRefundedWhenNoPortalSpawns() {
        qualify();
        IExistence energy = TensuraStorages.getExistenceFrom(player);
        // A known balance, well above the 500 charged but below the 15000 of the last request.
        energy.setMagicule(10_000);
        // 100 blocks at 5 a block: 500, where Spacetime's own price is one a block.
        RequestSpatialActionPacket.handlePortal(player, instance, SPACETIME, 100, 0, 0, Level.OVERWORLD, false);
        // 10000 − 100 × 5 = 9500.
        assertEquals(9_500, energy.getMagicule());
        WarpPortalEntity portal = StreamSupport.stream(player.serverLevel().getAllEntities().spliterator(), false)
                .filter(WarpPortalEntity.class::isInstance).map(WarpPortalEntity.class::cast).findFirst().orElseThrow();
        // The portal records the same 500 the player paid.
        assertEquals(500, portal.getMpCost());

        // Cancelling the join of any WarpPortalEntity keeps the portal from spawning, while other
        // entities still join.
        Consumer<EntityJoinLevelEvent> blocked = event -> event.setCanceled(event.getEntity() instanceof WarpPortalEntity);
        NeoForge.EVENT_BUS.addListener(blocked);
        RequestSpatialActionPacket.handlePortal(player, instance, SPACETIME, 10, 0, 0, Level.OVERWORLD, false);
        // Unregistered at once so later calls, here and in other tests, spawn portals again.
        NeoForge.EVENT_BUS.unregister(blocked);
        // A 10-block portal costs 50; the balance is still 9500, so the charge was refunded when
        // no portal spawned.
        assertEquals(9_500, energy.getMagicule());

        // Another dimension is no destination, and a portal the player cannot pay for does not open.
        RequestSpatialActionPacket.handlePortal(player, instance, SPACETIME, 10, 0, 0, Level.NETHER, false);
        assertEquals("A portal cannot open there.", TestWorld.lastMessage(player));
        RequestSpatialActionPacket.handlePortal(player, instance, SPACETIME, 3_000, 0, 0, Level.OVERWORLD, false);
        // 3000 blocks at 5 a block is 15000, more than the 9500 left, so nothing is charged.
        assertEquals(9_500, energy.getMagicule());
    }
}
