/*
 * Checks how skills learned through SkillHelper are tagged, depending on whether a Unique's code
 * is running. A skill granted inside a Unique's onPressed gets that Unique's id in a parent list,
 * plus a version number. A skill learned anywhere else is marked independent and has no parent
 * list. The Unique here is an anonymous Skill whose press handler grants DERIVED.
 */
package com.chad.tensurarebalanced.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class UniqueGrantScopeTest {
    private static final ResourceLocation COOK = ResourceLocation.fromNamespaceAndPath("tensura", "unique_for_grants");
    private static final ManasSkill DERIVED = Registry.register(SkillAPI.getSkillRegistry(),
            ResourceLocation.fromNamespaceAndPath("tensura", "cooking_knowledge"), new Skill(Skill.SkillType.EXTRA));
    private static final ManasSkill OWN = Registry.register(SkillAPI.getSkillRegistry(),
            ResourceLocation.fromNamespaceAndPath("tensura", "cooking_practice"), new Skill(Skill.SkillType.EXTRA));

    /** A Unique whose own code grants a skill when it is pressed. */
    private static final ManasSkill UNIQUE = Registry.register(SkillAPI.getSkillRegistry(), COOK, new Skill(Skill.SkillType.UNIQUE) {
        @Override
        public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
            // This learn happens while the Unique's own callback runs, which is the case the
            // parent tag must record.
            SkillHelper.learnSkill(entity, DERIVED.createDefaultInstance(), 0, null);
        }
    });

    @Test
    void aSkillGrantedInsideAUniquesCallbackIsTaggedWithItsParent() {
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = minecraft.startSingleplayer("grants-" + UUID.randomUUID(), "Shion");
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        ManasSkillInstance cook = UNIQUE.createDefaultInstance();
        // The Unique is learned directly on the storage, so the instance pressed below is the one
        // the player holds.
        storage.learnSkill(cook);

        // Pressing the held instance dispatches to the anonymous onPressed with that instance,
        // which learns DERIVED.
        cook.onPressed(player, 0, 0);
        CompoundTag granted = storage.getSkill(DERIVED).orElseThrow().getOrCreateTag();
        // PARENTS is read as a list of strings whose first entry is the Unique's full id; VERSION
        // is expected to be 1.
        assertEquals("tensura:unique_for_grants", granted.getList(UniqueGrantScope.PARENTS, Tag.TAG_STRING).getString(0));
        assertEquals(1, granted.getInt(UniqueGrantScope.VERSION));

        // Learned outside any Unique's code, a skill is the player's own: independent, no parent.
        assertTrue(SkillHelper.learnSkill(player, OWN.createDefaultInstance(), 0, null));
        CompoundTag own = storage.getSkill(OWN).orElseThrow().getOrCreateTag();
        assertTrue(own.getBoolean(UniqueGrantScope.INDEPENDENT));
        assertFalse(own.contains(UniqueGrantScope.PARENTS));
        minecraft.leaveSingleplayer();
    }
}
