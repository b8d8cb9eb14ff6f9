package com.chad.tensurarebalanced.defence;

import com.chad.tensurarebalanced.config.DefenceConfig;

import io.github.manasmods.tensura.damage.TensuraDamageSource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * N1 — raises the resistance-bypass level of hits dealt by entities in the
 * {@code nullification_breaker} or {@code nullification_piercer} entity-type
 * tags, through the {@code tensura$resistanceBypassLevel} accessors on
 * {@link TensuraDamageSource}. The level is only ever raised, never lowered.
 *
 * <p>Listens at HIGHEST priority and also receives cancelled events. Gated by
 * {@code DefenceConfig.n1Enabled}.</p>
 */
public final class NullificationBypassHandler {

    /** Entity types whose hits bypass at the breaker level. */
    public static final TagKey<EntityType<?>> NULLIFICATION_BREAKER = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "nullification_breaker"));
    /** Entity types whose hits bypass at the higher of the piercer and breaker levels. */
    public static final TagKey<EntityType<?>> NULLIFICATION_PIERCER = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", "nullification_piercer"));

    private NullificationBypassHandler() {}

    public static void register() {
        // HIGHEST runs this before lower-priority listeners read the source. Receiving cancelled
        // events keeps the level raised even after an earlier listener cancels.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, LivingIncomingDamageEvent.class,
                NullificationBypassHandler::onIncomingDamage);
    }

    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!DefenceConfig.n1Enabled) {
            return;
        }
        // With the player-only option, hits on any other living entity keep their bypass level.
        if (DefenceConfig.n1PlayerVictimsOnly && !(event.getEntity() instanceof Player)) {
            return;
        }
        DamageSource source = event.getSource();
        float bypass = levelFor(source.getEntity());
        // Covers hits whose direct entity is tagged while the credited entity is not; the higher
        // of the two levels wins.
        if (DefenceConfig.n1MatchDirectEntity) {
            bypass = Math.max(bypass, levelFor(source.getDirectEntity()));
        }
        if (bypass <= 0f) {
            return;
        }
        // Raise the source's bypass level to at least the tagged level.
        TensuraDamageSource tensuraSource = (TensuraDamageSource) source;
        // Never lowers: a source already at or above the tagged level is left as it is.
        if (tensuraSource.tensura$getResistanceBypassLevel() < bypass) {
            tensuraSource.tensura$setResistanceBypassLevel(bypass);
        }
    }

    /** Bypass level an entity grants; 0 when it is null or untagged. */
    public static float levelFor(Entity entity) {
        if (entity == null) {
            return 0f;
        }
        EntityType<?> type = entity.getType();
        // Piercer is checked first, so a type in both tags gets the piercer result. Example:
        // piercer 2, breaker 3 gives 3.
        if (type.is(NULLIFICATION_PIERCER)) {
            return Math.max(DefenceConfig.n1PiercerLevel, DefenceConfig.n1BreakerLevel);
        }
        return type.is(NULLIFICATION_BREAKER) ? DefenceConfig.n1BreakerLevel : 0f;
    }
}
