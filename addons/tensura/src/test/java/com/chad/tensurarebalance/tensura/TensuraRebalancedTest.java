/*
 * Checks in one startup test that the loader constructed the addon, that its biome modifier
 * serializer is registered, and that every mixin listed in the mixin config was applied. It then
 * checks that, in a fresh singleplayer world, the command tree and a Warden's damage source carry
 * the addon's changes. The world is left in a finally block, so a failed assertion does not keep
 * the session open.
 */
package com.chad.tensurarebalance.tensura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

class TensuraRebalancedTest {

    /** T1: the loader constructs the addon, its mixins apply and the handlers it names run. */
    @Test
    void startRegistersTheHandlersAndEveryMixinApplies() throws Exception {
        assertTrue(ModLoader.constructed().contains("tensura_rebalanced: " + TensuraRebalanced.class.getName()));
        assertTrue(BuiltInRegistries.lookup(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS)
                .containsKey(ResourceLocation.parse("tensura_rebalanced:vanilla_monster_weights")));

        // Auditing forces pending mixins to apply now, so the applied map read below also covers
        // targets not loaded yet.
        MixinEnvironment.getCurrentEnvironment().audit();
        List<String> mixins = new ArrayList<>();
        try (var in = new InputStreamReader(getClass().getClassLoader().getResourceAsStream("tensura_rebalanced.mixins.json"), StandardCharsets.UTF_8)) {
            var config = JsonParser.parseReader(in).getAsJsonObject();
            for (String list : List.of("mixins", "client")) {
                // Names in the config are relative to the mixin package, so each gets the package
                // prefix to match the keys of the applied map.
                for (JsonElement name : config.getAsJsonArray(list)) mixins.add("com.chad.tensurarebalance.tensura.mixin." + name.getAsString());
            }
        }
        // Comparing against an empty list makes a failure print exactly the mixins that did not
        // apply.
        assertEquals(List.of(), mixins.stream().filter(mixin -> !Launcher.loader().applied().containsKey(mixin)).toList());

        TestWorld world = new TestWorld("start");
        try {
            // The reroll recovery command and the Warden's nullification breaker tag are live.
            assertTrue(world.level.getServer().getCommands().getDispatcher().getRoot().getChildren().stream()
                    .anyMatch(node -> node.getName().equals("tensura_rebalanced")));
            Warden breaker = world.spawn(2.0D);
            DamageSource roar = world.level.damageSources().source(DamageTypes.MOB_ATTACK, breaker, breaker);
            // The bypass level is read only after the hit has gone through hurt.
            world.player.hurt(roar, 1.0F);
            assertEquals(1.0F, roar.tensura$getResistanceBypassLevel());
        } finally {
            world.leave();
        }
    }
}
