/*
 * Hooks the start of client key handling so that pressing Escape in the game window clears pending
 * announcements and stops their speech audio. The injection does not cancel the callback, so the
 * normal key handling still runs after it.
 */
package com.chad.tensurarebalance.greatsage.mixin.client;

import com.chad.tensurarebalance.greatsage.client.AnnouncementSpeech;

import dev.dedek.greatsage.client.AnnouncementManager;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = KeyboardHandler.class, remap = false)
public abstract class MixinAnnouncementEscape {

    @Inject(method = "keyPress(JIIII)V", at = @At("HEAD"), remap = false)
    private void tensuraRebalanced$cancelAnnouncements(long window, int key, int scanCode, int action, int modifiers,
                                                       CallbackInfo ci) {
        // Only the initial press counts, not release or repeat, and only for the game's own window
        // handle.
        if (key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS &&
                window == Minecraft.getInstance().getWindow().getWindow()) {
            AnnouncementManager.clear();
            // Bumping the generation also drops announcement work still queued from earlier packets.
            AnnouncementSpeech.cancelAudio();
        }
    }
}
