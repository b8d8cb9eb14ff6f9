/*
 * Routes the config registry's sync data through ConfigSyncKeys. Both sync-data getters are hooked
 * at RETURN, so ConfigSyncKeys receives the finished map together with the registry's own config
 * map. Loading is hooked at HEAD, where ConfigSyncKeys.apply can take over from the original
 * loader completely.
 */
package com.chad.tensurarebalanced.mixin.configsync;

import com.chad.tensurarebalanced.configsync.ConfigSyncKeys;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;

import java.util.Map;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ConfigRegistry.class, remap = false)
public abstract class MixinConfigRegistrySyncKeys {
    /**
     * Shadowed registry map of config instances keyed by their class. Every hook passes it to
     * ConfigSyncKeys as the first argument.
     */
    @Shadow
    @Final
    private static Map<Class<? extends ManasConfig>, ManasConfig> CONFIGS;

    @Inject(method = "getConfigSyncData()Ljava/util/Map;", at = @At("RETURN"), remap = false, require = 1)
    private static void tensuraRebalanced$qualifySyncKeys(CallbackInfoReturnable<Map<String, String>> callback) {
        ConfigSyncKeys.qualify(CONFIGS, callback.getReturnValue());
    }

    @Inject(
            method = "getConfigSyncData(Ljava/lang/Class;)Ljava/util/Map;",
            at = @At("RETURN"),
            remap = false,
            require = 1
    )
    private static void tensuraRebalanced$qualifySyncKey(
            Class<? extends ManasConfig> configClass,
            CallbackInfoReturnable<Map<String, String>> callback
    ) {
        ConfigSyncKeys.qualifyOne(CONFIGS, configClass, callback.getReturnValue());
    }

    /**
     * With require = 1, mixin application fails if this method is missing. If apply returns true,
     * the original loader is cancelled and never sees syncData. If it returns false, the original
     * runs as usual on the same map.
     */
    @Inject(method = "loadConfigSyncData(Ljava/util/Map;)V", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private static void tensuraRebalanced$applyByClassName(Map<String, String> syncData, CallbackInfo callback) {
        if (ConfigSyncKeys.apply(CONFIGS, syncData)) {
            callback.cancel();
        }
    }
}
