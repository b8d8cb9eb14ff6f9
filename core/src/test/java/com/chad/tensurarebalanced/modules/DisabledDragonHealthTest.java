/*
 * Checks two behaviours for Ice and Fire dragons that run when a world starts. A fire dragon
 * joining the level loses the old dragon-health modifier and the burn flag, and keeps the same
 * share of its health. For example, 150 of 300 becomes 100 of 200, and the stored boss maximum
 * drops from 300 to 200 with it. A hazards file saved in a world's data folder is read back with
 * an empty list after that world is opened and closed.
 */
package com.chad.tensurarebalanced.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class DisabledDragonHealthTest {
    // Ice and Fire's dragon type, as its mod would register it.
    private static final EntityType<Mob> FIRE_DRAGON = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("iceandfire", "fire_dragon"),
            new EntityType<>((type, level) -> new Mob(type, level) {}, MobCategory.MONSTER));
    /**
     * The id of the health modifier that should be taken off when a dragon joins.
     */
    private static final ResourceLocation BOOST = ResourceLocation.parse("tensura_iaf_rebalanced:dragon_health");

    private final Minecraft minecraft = Minecraft.getInstance();

    @Test
    void joiningDragonLosesTheOldHealthBonusAndKeepsItsShare() {
        minecraft.startSingleplayer("dragons", "Rimuru");
        try {
            ServerLevel level = minecraft.getSingleplayerServer().overworld();
            // Health, the modifier and persistent tags are all set while the dragon is out of the
            // level, so the join handling sees them when addFreshEntity runs.
            Mob dragon = FIRE_DRAGON.create(level);
            AttributeInstance maxHealth = dragon.getAttribute(Attributes.MAX_HEALTH);
            maxHealth.setBaseValue(200.0);
            maxHealth.addPermanentModifier(new AttributeModifier(BOOST, 100.0, AttributeModifier.Operation.ADD_VALUE));
            dragon.setHealth(150.0F);
            dragon.getPersistentData().putBoolean("tensura_iaf.dragon_burn", true);
            dragon.getPersistentData().putDouble("trb.boss_balance_max_health", 300.0);

            // The join must succeed, since the checks below only hold after the dragon is in the
            // level.
            assertTrue(level.addFreshEntity(dragon));
            assertFalse(maxHealth.hasModifier(BOOST));
            assertEquals(200.0F, dragon.getMaxHealth());
            assertEquals(100.0F, dragon.getHealth());
            assertEquals(200.0, dragon.getPersistentData().getDouble("trb.boss_balance_max_health"));
            assertFalse(dragon.getPersistentData().contains("tensura_iaf.dragon_burn"));
        } finally {
            minecraft.leaveSingleplayer();
        }
    }

    @Test
    void savedDragonHazardsAreEmptiedWhenTheLevelLoads() throws IOException {
        // The folder name under saves matches the world name opened below, so the world loads this
        // file.
        Path file = FMLPaths.GAMEDIR.get().resolve("saves/dragon-hazards/data/tensura_iaf_dragon_hazards.dat");
        ListTag hazards = new ListTag();
        hazards.add(new CompoundTag());
        CompoundTag data = new CompoundTag();
        data.put("hazards", hazards);
        CompoundTag root = new CompoundTag();
        root.put("data", data);
        Files.createDirectories(file.getParent());
        // The file, holding one empty hazard, is written before the world starts so it is already
        // there when the level loads.
        NbtIo.writeCompressed(root, file);

        minecraft.startSingleplayer("dragon-hazards", "Rimuru");
        // Leaving writes the world's data back to disk before the file is read a second time.
        minecraft.leaveSingleplayer();
        assertTrue(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getCompound("data")
                .getList("hazards", Tag.TAG_COMPOUND).isEmpty());
    }
}
