/*
 * Checks the Blood Mist cloud's hit timing and its target filter. A cloud is created in a
 * TestWorld level and its hit interval is read. canHitEntity is then probed with three entities:
 * one of the registered training-dummy type, an ordinary spawned Warden, and a second cloud. The
 * world is left in a finally block, so a failed assertion still tears it down.
 */
package com.chad.tensurarebalance.tensura.abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.tensura.TestWorld;

import io.github.manasmods.tensura.entity.magic.field.cloud.BloodMistCloud;
import io.github.manasmods.tensura.registry.entity.TensuraEntityTypes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.warden.Warden;

import org.junit.jupiter.api.Test;

class BloodMistTest {
    /** Tensura's training dummy, which Tensura lists as bloodless. */
    private static final EntityType<Warden> DUMMY = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.parse("tensura:training_dummy"), new EntityType<>(Warden::new, MobCategory.MISC));

    /** T6: the mist hits each entity once every 10 ticks and can train on the bloodless dummy. */
    @Test
    void mistHitsEveryTenTicksAndStrikesTrainingDummies() {
        TestWorld world = new TestWorld("blood_mist");
        try {
            // EntityType.create builds the cloud without adding it to the level; only its interval
            // and its filter are read.
            BloodMistCloud mist = TensuraEntityTypes.BLOOD_MIST.get().create(world.level);
            assertEquals(10, mist.getTickEachHit());
            // DUMMY is registered once at class load under the tensura:training_dummy id, so this
            // entity carries that type; Warden::new only makes the type constructible.
            assertTrue(mist.canHitEntity(DUMMY.create(world.level)));
            assertTrue(mist.canHitEntity(world.spawn(1.0D)));
            // The mist is expected to refuse another Blood Mist cloud while accepting living
            // targets.
            assertFalse(mist.canHitEntity(TensuraEntityTypes.BLOOD_MIST.get().create(world.level)));
        } finally {
            world.leave();
        }
    }
}
