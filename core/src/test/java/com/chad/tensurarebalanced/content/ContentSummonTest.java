/*
 * Checks behaviour attached to entities from other mods. A Wight or ghost tentacle counts as a
 * content summon through the ContentSummon interface once it has an owner. An Elokosa restores its
 * saved health when it loads NBT. Each test starts a world only to have a level in which to create
 * the entities, and leaves it afterwards.
 */
package com.chad.tensurarebalanced.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bobmowzie.mowziesmobs.server.entity.elokosa.EntityElokosa;
import com.ratrod.archaion.entities.Wight;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import net.unusual.block_factorys_bosses.entity.boss.kraken.summons.GhostTentacleEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContentSummonTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private ServerLevel level;

    @BeforeEach
    void join() {
        level = minecraft.startSingleplayer("content", "Rimuru").serverLevel();
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    @Test
    void archaicAndKrakenSummonsWithAnOwnerAreContentSummons() {
        // The entity types are built on the spot with the MONSTER category purely to create
        // instances. They are not the registered types.
        Wight wight = new EntityType<>(Wight::new, MobCategory.MONSTER).create(level);
        GhostTentacleEntity tentacle = new EntityType<>(GhostTentacleEntity::new, MobCategory.MONSTER).create(level);
        // The cast succeeds only because the entity class implements ContentSummon. Without an
        // owner, the answer is false.
        assertFalse(((ContentSummon) wight).trb$isContentSummon());

        wight.setOwnerUUID(UUID.randomUUID());
        tentacle.setOwnerUUID(UUID.randomUUID());
        // Setting a random owner UUID is enough to make it a content summon.
        assertTrue(((ContentSummon) wight).trb$isContentSummon());
        assertTrue(((ContentSummon) tentacle).trb$isContentSummon());
    }

    @Test
    void elokosaKeepsItsSavedHealthOnLoad() {
        EntityElokosa elokosa = new EntityType<>(EntityElokosa::new, MobCategory.MONSTER).create(level);
        CompoundTag saved = new CompoundTag();
        // Health is stored under the "Health" key, and loading the tag must give back the saved
        // 7.0 rather than full health.
        saved.putFloat("Health", 7.0F);
        elokosa.load(saved);
        assertEquals(7.0F, elokosa.getHealth());

        // Above the maximum it is clamped; without a saved health it stays as loaded (full).
        saved.putFloat("Health", 80.0F);
        // 80 is above this mob's maximum health, so the result is clamped to the maximum.
        elokosa.load(saved);
        assertEquals(elokosa.getMaxHealth(), elokosa.getHealth());
        // Lowered to 5 first, so the assertion shows that loading a tag with no health restores
        // full health rather than keeping the 5.
        elokosa.setHealth(5.0F);
        elokosa.load(new CompoundTag());
        assertEquals(elokosa.getMaxHealth(), elokosa.getHealth());
    }
}
