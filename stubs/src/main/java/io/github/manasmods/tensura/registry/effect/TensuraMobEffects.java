// Stand-in for Tensura's mob effects, registered in the mob effect registry.
package io.github.manasmods.tensura.registry.effect;

import io.github.manasmods.tensura.effect.InfectionEffect;
import io.github.manasmods.tensura.effect.debuff.DrowsinessEffect;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public final class TensuraMobEffects {
    public static final Supplier<MobEffect> MAGIC_INTERFERENCE = register("magic_interference");
    public static final Holder<MobEffect> MIND_CONTROL = register("mind_control", new MobEffect());
    public static final Holder<MobEffect> INFINITE_IMPRISONMENT = register("infinite_imprisonment", new MobEffect());
    public static final Holder<MobEffect> DROWSINESS = register("drowsiness", new DrowsinessEffect());
    public static final Holder<MobEffect> INFECTION = register("infection", new InfectionEffect());

    private TensuraMobEffects() {
    }

    public static Holder<MobEffect> getReference(Supplier<? extends MobEffect> effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect.get());
    }

    private static Supplier<MobEffect> register(String name) {
        MobEffect effect = Registry.register(BuiltInRegistries.MOB_EFFECT, ResourceLocation.fromNamespaceAndPath("tensura", name), new MobEffect());
        return () -> effect;
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.fromNamespaceAndPath("tensura", name), effect);
    }
}
