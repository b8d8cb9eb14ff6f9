/*
 * Holds the server config switch for Codex progression and the cleanup that runs while it is off.
 * register, given the mod container, registers SPEC as a server config and adds two listeners. On
 * respawn while disabled, talent, modifier and System stats are reapplied to the player. Every 20
 * ticks of each server-side living entity, the talent bond modifier is removed and health is
 * capped. Every mixin here checks enabled().
 */
package com.chad.tensurarebalance.ascension.progression;

import com.simplygray.tensuraaddon.codex.Talent;
import com.simplygray.tensuraaddon.handler.ModifierEffects;
import com.simplygray.tensuraaddon.handler.PlayerSystem;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class CodexProgression {
    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue ENABLED;
    /**
     * Id of the attribute modifier stripped from max health and attack damage while disabled.
     */
    private static final ResourceLocation BOND = ResourceLocation.parse("ascension:talent_bond");
    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Defaults to false, so progression stays off until the server config sets it.
        ENABLED = b.comment("Enable Ascension Ctrl+L progression: Codex research, Fate, talents, modifiers, subordinate commands and System stats. Existing data is retained while disabled; bonuses are inactive.")
                .define("enabled", false);
        SPEC = b.build();
    }
    private CodexProgression() {}
    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, SPEC, "tensura_ascension_rebalanced-progression.toml");
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> {
            if (!enabled() && event.getEntity() instanceof ServerPlayer player) {
                Talent.apply(player);
                ModifierEffects.apply(player);
                PlayerSystem.applyStats(player);
            }
        });
        // Once a second, strip the talent bond modifier from living entities while disabled.
        NeoForge.EVENT_BUS.addListener((EntityTickEvent.Post event) -> {
            if (enabled() || event.getEntity().level().isClientSide() || !(event.getEntity() instanceof LivingEntity living) || living.tickCount % 20 != 0) {
                return;
            }
            for (var attribute : List.of(Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE)) {
                var instance = living.getAttribute(attribute);
                if (instance != null) {
                    instance.removeModifier(BOND);
                }
            }
            // Removing a MAX_HEALTH modifier lowers the maximum but not current health, so excess
            // is clamped; for example, 30 health with the max dropping to 20 becomes 20.
            if (living.getHealth() > living.getMaxHealth()) {
                living.setHealth(living.getMaxHealth());
            }
        });
    }
    public static boolean enabled() {
        // Before the server config loads, isLoaded() is false, so this returns false without
        // reading ENABLED, and every hook treats progression as off.
        return SPEC.isLoaded() && ENABLED.get();
    }
}
