// Stand-in for Mahou Tsukai's Black Flame Eyes: a player's gaze sets black burning on what it
// looks at, and black burning hurts its bearer every tick.
package stepsword.mahoutsukai.potion;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class BlackFlameEyesPotion {
    public static final Holder<MobEffect> BLACK_BURNING = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
            ResourceLocation.fromNamespaceAndPath("mahoutsukai", "black_burning"), new MobEffect());

    public static void blackFlameEyesPlayerTick(Player player, LivingEntity looked) {
        looked.addEffect(new MobEffectInstance(BLACK_BURNING, 200));
        notifyIfBurning(looked);
    }

    /** Shows the flames on an entity that burns black. */
    public static void notifyIfBurning(LivingEntity entity) {
        if (entity.hasEffect(BLACK_BURNING)) entity.setRemainingFireTicks(20);
    }

    public static void blackFlameEyesLivingUpdate(LivingEntity entity) {
        if (entity.hasEffect(BLACK_BURNING)) entity.hurt(entity.damageSources().onFire(), 2.0F);
    }
}
