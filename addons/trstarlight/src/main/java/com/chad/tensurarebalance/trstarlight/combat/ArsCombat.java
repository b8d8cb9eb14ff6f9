package com.chad.tensurarebalance.trstarlight.combat;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Multiplica el daño de hechizos Ars Nouveau lanzados por un jugador contra entidades que no son
 * jugadores, según su EP máximo.
 *
 * <p>Fórmula: {@code mult = 3 + 7 * (maxEP / (maxEP + 200000))}, de 3 hacia 10.</p>
 */
@EventBusSubscriber(modid = "tensura_starlight_rebalanced")
public final class ArsCombat {

    private ArsCombat() {
    }

    /** {@code 3 + 7 * (maxEP / (maxEP + 200000))}; un maxEP negativo o no finito cuenta como 0. */
    public static double multiplier(final double maxEP) {
        // A negative or non-finite maxEP counts as 0, so the result always stays between 3 and 10.
        // For example, 0 gives 3, 200000 gives 6.5 and 600000 gives 8.25.
        double ep = Double.isFinite(maxEP) ? Math.max(0.0D, maxEP) : 0.0D;
        return 3.0D + 7.0D * (ep / (ep + 200_000.0D));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void damage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        // Only non-player targets on the server side are boosted. Player targets never go through
        // the multiplier.
        if (target.level().isClientSide() || target instanceof Player) return;

        // Detección por nombre de clase de la damage source de hechizos de Ars Nouveau.
        DamageSource source = event.getSource();
        // The class name must match exactly, so a subclass of this damage source does not count.
        if (!source.getClass().getName().equals("com.hollingsworth.arsnouveau.api.util.DamageUtil$SpellDamageSource")) {
            return;
        }
        // Only a real server player counts as the caster. A FakePlayer does not.
        if (!(source.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) return;

        float amount = event.getAmount();
        // Zero, negative, NaN and infinite amounts are left untouched.
        if (amount <= 0.0F || !Float.isFinite(amount)) return;
        event.setAmount((float) (amount * multiplier(EnergyHelper.getMaxEP(player))));
    }
}
