// Stand-in for Tensura's death handler: a killer gains a share of the EP of what it kills.
package io.github.manasmods.tensura.handler;

import dev.architectury.event.EventResult;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.function.BiFunction;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public final class DeathHandler {
    /** Share of the victim's base EP a normal kill pays. */
    private static final double NORMAL_KILL_RATE = 0.03D;
    private static BiFunction<LivingEntity, DamageSource, EventResult> onDeath;

    private DeathHandler() {
    }

    /** Tensura listens through Architectury's death event; here, through NeoForge's. */
    public static void init() {
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> onDeath.apply(event.getEntity(), event.getSource()));
        onDeath = (entity, source) -> {
            if (source.getEntity() instanceof LivingEntity killer && killer != entity) gainEPEntity(killer, entity, NORMAL_KILL_RATE);
            return EventResult.pass();
        };
    }

    /** The killer's maximum magicules and aura each grow by half of the EP the kill pays. */
    public static void gainEPEntity(LivingEntity killer, LivingEntity dead, double rate) {
        double baseEP = EnergyHelper.getBaseMaxEP(dead);
        if (dead instanceof Mob mob) baseEP = EnergyHelper.getEPGain(mob, baseEP);
        double gain = baseEP * rate;
        EnergyHelper.setMaxMagicule(killer, killer.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue() + gain / 2.0D);
        EnergyHelper.setMaxAura(killer, killer.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue() + gain / 2.0D);
    }
}
