// Stand-in for Tensura's mob effects, registered in the mob effect registry.
package io.github.manasmods.tensura.registry.effect;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public final class TensuraMobEffects {
    public static final Supplier<MobEffect> MAGIC_INTERFERENCE = register("magic_interference");
    public static final Supplier<MobEffect> MIND_CONTROL = register("mind_control");

    private TensuraMobEffects() {
    }

    public static Holder<MobEffect> getReference(Supplier<? extends MobEffect> effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect.get());
    }

    private static Supplier<MobEffect> register(String name) {
        MobEffect effect = Registry.register(BuiltInRegistries.MOB_EFFECT, ResourceLocation.fromNamespaceAndPath("tensura", name), new MobEffect());
        return () -> effect;
    }
}
