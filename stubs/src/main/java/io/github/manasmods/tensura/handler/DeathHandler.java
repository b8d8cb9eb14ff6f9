// Stand-in for Tensura's death handler: a kill pays the killer EP out of the victim's base EP, and a
// Demon Lord Seed soul point.
package io.github.manasmods.tensura.handler;

import dev.architectury.event.EventResult;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public final class DeathHandler {
    /** Architectury's living-death event; in the host it is NeoForge's LivingDeathEvent. */
    private static LivingDeath livingDeath;

    private DeathHandler() {
    }

    public static void init() {
        NeoForge.EVENT_BUS.addListener(LivingDeathEvent.class, event -> livingDeath.die(event.getEntity(), event.getSource()));
        // Compiled as lambda$init$1(LivingEntity, DamageSource): the kill callback.
        livingDeath = (entity, source) -> {
            if (source.getEntity() instanceof LivingEntity killer && killer != entity) {
                gainEPEntity(entity, killer, 1.0);
            }
            return EventResult.pass();
        };
    }

    /**
     * Pays the receiver for the entity's death: a tenth of the entity's base EP (a mob's as its
     * spawn type allows) times the rate, the EP gain rule and the receiver's diminishing returns
     * (a receiver stronger than a mob is paid less, down to a tenth; a player victim pays in full),
     * split by the entity's gain attributes and the receiver's alignment into max magicules and
     * max aura.
     */
    public static void gainEPEntity(LivingEntity entity, LivingEntity receiver, double rate) {
        double baseEp = EnergyHelper.getBaseMaxEP(entity);
        if (entity instanceof Mob mob) baseEp = EnergyHelper.getEPGain(mob, baseEp);
        double decay = entity instanceof Player ? 1.0 : Math.clamp(baseEp / EnergyHelper.getMaxEP(receiver), 0.1, 1.0);
        int gain = entity.level().getGameRules().getInt(TensuraGameRules.EP_GAIN_MULTIPLIER);
        double paid = baseEp * rate * 1E-1 * gain * decay;
        IExistence existence = TensuraStorages.getExistenceFrom(receiver);
        Alignment align = existence.getAlignment();
        EnergyHelper.setMaxMagicule(receiver, receiver.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue()
                + paid * entity.getAttributeValue(TensuraAttributes.MAGICULE_GAIN) / 100.0 * align.getMagiculeGainMultiplier());
        EnergyHelper.setMaxAura(receiver, receiver.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue()
                + paid * entity.getAttributeValue(TensuraAttributes.AURA_GAIN) / 100.0 * align.getAuraGainMultiplier());
        existence.setSoulPoints(existence.getSoulPoints() + 1);
    }

    @FunctionalInterface
    private interface LivingDeath {
        EventResult die(LivingEntity entity, DamageSource source);
    }
}
