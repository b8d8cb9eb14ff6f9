// Stand-in for Ars Nouveau's damage helper: the damage source its spells hurt with.
package com.hollingsworth.arsnouveau.api.util;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public class DamageUtil {
    public static class SpellDamageSource extends DamageSource {
        public SpellDamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
            super(type, directEntity, causingEntity);
        }
    }
}
