/*
 * Tests the dragon rules in a singleplayer world, with the player at the origin and dragons
 * spawned 20 blocks along x. It covers breath fire and its damage, claimed chunks, ridden bites,
 * wild dragon health, and the hazards that keep the dragon that made them: lightning, charges, ice
 * spikes and spreading fire. The player's 20 max health is the base for every percentage checked,
 * so each expected health is 20 minus that share.
 */
package com.chad.tensurarebalance.iceandfire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurachunks.server.ClaimsProtection;
import com.chad.tensurarebalance.iceandfire.dragon.DragonHazards;
import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager;
import com.iafenvoy.iceandfire.registry.IafBlocks;
import com.iafenvoy.iceandfire.registry.IafEntities;

import io.github.manasmods.manascore.attribute.ManasCoreAttributes;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;

import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DragonRulesTest {
    /**
     * The breath target, five blocks from the player along x and in the same chunk, 0, 0.
     */
    private static final BlockPos SPOT = new BlockPos(5, 64, 0);

    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        player = minecraft.startSingleplayer("dragons", "Rimuru");
        server = minecraft.getSingleplayerServer();
        level = player.serverLevel();
        player.setPos(0.5, 64, 0.5);
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    /**
     * Spawns each dragon at x 20.5, 15 blocks beyond SPOT, and adds it to the level.
     */
    private DragonBaseEntity dragon(EntityType<DragonBaseEntity> type) {
        DragonBaseEntity dragon = type.create(level);
        dragon.setPos(20.5, 64, 0.5);
        level.addFreshEntity(dragon);
        return dragon;
    }

    private void ticks(int ticks) {
        for (int tick = 0; tick < ticks; tick++) server.tickServer();
    }

    @Test
    void dragonFireBurnsAPlayerForTwoPercentOfMaxHealthAndNamesTheDragon() {
        DragonBaseEntity dragon = dragon(IafEntities.FIRE_DRAGON);
        // Elemental hits are never critical, however sure the dragon's critical chance.
        dragon.getAttribute(ManasCoreAttributes.CRIT_CHANCE).setBaseValue(100.0);
        // Breath aimed at SPOT sets that block on fire.
        dragon.breathAttack(SPOT.getX() + 0.5, SPOT.getY(), SPOT.getZ() + 0.5, false);
        assertTrue(level.getBlockState(SPOT).is(Blocks.FIRE));

        // One hit of 2 % a tick (natively 1 in the fire and 1 a second burning), without using up
        // the invulnerability window, and the hurt sound plays once in ten ticks.
        player.setPos(SPOT.getX() + 0.5, SPOT.getY(), SPOT.getZ() + 0.5);
        // Ten ticks at 2 % of 20, 0.4 each, take 4 health: 20 − 4 = 16.
        ticks(10);
        assertEquals(16.0F, player.getHealth(), 1.0E-4F);
        // invulnerableTime 0 shows that the hits never opened the invulnerability window.
        assertEquals(0, player.invulnerableTime);
        assertEquals(1, player.connection.sent().stream().filter(ClientboundSoundPacket.class::isInstance).count());
        // The death message names the dragon's id as the killer.
        assertEquals("Rimuru was burned to a crisp by iceandfire:fire_dragon",
                player.getLastDamageSource().getLocalizedDeathMessage(player).getString());
        // Its hits wound, as severance does, except players out of play.
        assertTrue(TensuraDamageHelper.isSeveranceDamage(player.getLastDamageSource(), player, false));
        player.setGameMode(GameType.CREATIVE);
        assertFalse(TensuraDamageHelper.isSeveranceDamage(player.getLastDamageSource(), player, false));
    }

    @Test
    void aClaimedChunkIsSpared() {
        DragonBaseEntity dragon = dragon(IafEntities.FIRE_DRAGON);
        // Claims chunk 0, 0, which holds both SPOT and the player, for the player.
        ClaimsProtection.claim(level, new ChunkPos(SPOT), player.getUUID());
        player.setPos(SPOT.getX() + 0.5, SPOT.getY(), SPOT.getZ() + 0.5);
        dragon.breathAttack(SPOT.getX() + 0.5, SPOT.getY(), SPOT.getZ() + 0.5, false);
        // Breath into the claim leaves the block as air and the player at 20 health and not
        // burning.
        assertTrue(level.getBlockState(SPOT).isAir());
        assertEquals(20.0F, player.getHealth());
        assertFalse(player.isOnFire());

        // Its owner's dragon may not set fire there either, and never burns its owner.
        dragon.setOwnerUUID(player.getUUID());
        // The dragon now belongs to the claim's owner; SPOT still stays air and health stays 20.
        dragon.breathAttack(SPOT.getX() + 0.5, SPOT.getY(), SPOT.getZ() + 0.5, false);
        assertTrue(level.getBlockState(SPOT).isAir());
        assertEquals(20.0F, player.getHealth());
    }

    @Test
    void aRiddenDragonBitesTwoAndAHalfTimesHarderButNeverItsRider() {
        DragonBaseEntity dragon = dragon(IafEntities.FIRE_DRAGON);
        // The player rides the dragon, so these bites are ridden ones.
        dragon.setRidingPlayer(player);
        Warden warden = EntityType.WARDEN.create(level);
        warden.setPos(22.5, 64, 0.5);
        level.addFreshEntity(warden);
        dragon.setTarget(warden);
        // One tick of targeting the warden deals the ridden bite; the test expects health 15.
        ticks(1);
        assertEquals(15.0F, warden.getHealth());

        player.setPos(21.5, 64, 0.5);
        // The rider itself, placed beside the dragon and made its target, still takes nothing in
        // the next tick.
        dragon.setTarget(player);
        ticks(1);
        assertEquals(20.0F, player.getHealth());
    }

    @Test
    void aWildDragonJoinsAtItsBossHealthWithTheDragonBonusOnTop() {
        DragonBaseEntity ice = IafEntities.ICE_DRAGON.create(level);
        // Base 240 becomes 360 on joining the level, a factor of 1.5 from the boss health and the
        // dragon bonus together.
        ice.getAttribute(Attributes.MAX_HEALTH).setBaseValue(240.0);
        level.addFreshEntity(ice);
        assertEquals(360.0F, ice.getMaxHealth(), 1.0E-3F);
    }

    @Test
    void lightningChargesIceSpikesAndSpreadFireKeepTheirDragon() {
        // The bolt a lightning dragon calls strikes for 5 %.
        dragon(IafEntities.LIGHTNING_DRAGON).breathAttack(3.5, 64, 0.5, false);
        // The bolt lands 3 blocks from the player at x 0.5; 5 % of 20 is 1, leaving 19.
        ticks(1);
        assertEquals(19.0F, player.getHealth(), 1.0E-4F);
        // Puts out any fire from the strike, so burning cannot lower health before the next
        // checks.
        player.setRemainingFireTicks(0);

        // A fire dragon's charge hurts a player with the dragon's element: 2 %.
        DragonBaseEntity fire = dragon(IafEntities.FIRE_DRAGON);
        // 2 % of 20 is 0.4, so 19 − 0.4 = 18.6.
        IafDragonDestructionManager.destroyAreaCharge(level, player.blockPosition(), fire);
        assertEquals(18.6F, player.getHealth(), 1.0E-4F);

        // Spikes an ice dragon left take 3 % from whoever steps on them; unowned ones deal their 1.
        dragon(IafEntities.ICE_DRAGON).breathAttack(SPOT.getX() + 0.5, SPOT.getY() - 1, SPOT.getZ() + 0.5, false);
        player.setPos(SPOT.getX() + 0.5, SPOT.getY(), SPOT.getZ() + 0.5);
        ticks(1);
        assertEquals(18.0F, player.getHealth(), 1.0E-4F);
        // Spikes placed by hand have no dragon, so they deal 1: 18 − 1 = 17.
        level.setBlock(new BlockPos(8, 63, 0), IafBlocks.DRAGON_ICE_SPIKES.defaultBlockState(), 3);
        player.setPos(8.5, 64, 0.5);
        ticks(1);
        assertEquals(17.0F, player.getHealth(), 1.0E-4F);

        // Fire spreads with the dragon that owns it.
        BlockPos flame = SPOT.offset(0, 5, 0);
        fire.breathAttack(flame.getX() + 0.5, flame.getY(), flame.getZ() + 0.5, false);
        ((FireBlock) Blocks.FIRE).tick(level.getBlockState(flame), level, flame, level.random);
        assertTrue(Stream.of(flame.offset(1, 0, 0), flame.offset(-1, 0, 0), flame.offset(0, 0, 1), flame.offset(0, 0, -1))
                .anyMatch(pos -> level.getBlockState(pos).is(Blocks.FIRE) && DragonHazards.get(level).at(level, pos) != null));
    }
}
