// Stand-in for Mahou Tsukai's replica weapons: the damage source each replica type hits with,
// the generic one for a type not registered.
package stepsword.mahoutsukai.item.replica;

import java.util.HashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class Replica {
    public static HashMap<String, DamageSource> DAMAGE_SOURCE_REGISTRY = new HashMap<>();

    public static DamageSource getDamageSource(String type, LivingEntity player) {
        DamageSource source = DAMAGE_SOURCE_REGISTRY.get(type);
        return source != null ? source : player.damageSources().generic();
    }
}
