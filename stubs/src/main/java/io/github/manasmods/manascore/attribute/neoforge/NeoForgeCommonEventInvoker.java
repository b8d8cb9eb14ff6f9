// Stand-in for ManasCore's NeoForge event hooks: every incoming hit may be a critical one, rolled
// from the attacker's critical chance and multiplied by its critical multiplier.
package io.github.manasmods.manascore.attribute.neoforge;

import io.github.manasmods.manascore.attribute.ManasCoreAttributes;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "manascore")
public final class NeoForgeCommonEventInvoker {
    private NeoForgeCommonEventInvoker() {
    }

    @SubscribeEvent
    public static void applyEntityCrit(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (attacker.getRandom().nextDouble() * 100.0 >= attacker.getAttributeValue(ManasCoreAttributes.CRIT_CHANCE)) return;
        event.setAmount(event.getAmount() * (float) attacker.getAttributeValue(ManasCoreAttributes.CRIT_MULTIPLIER));
    }
}
