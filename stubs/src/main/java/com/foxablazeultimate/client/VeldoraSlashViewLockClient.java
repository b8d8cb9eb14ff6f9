// Stand-in for Foxablaze Ultimate's client view lock: during a storm slash the camera is turned to
// the slash's target.
package com.foxablazeultimate.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public final class VeldoraSlashViewLockClient {
    private static Vec3 target;

    private VeldoraSlashViewLockClient() {
    }

    /** Set when the server announces a slash, cleared when it ends. */
    public static void setLockedTarget(Vec3 locked) {
        target = locked;
    }

    /** Where the local player's view is locked, or null when it is free. */
    public static Vec3 getLockedTarget(LocalPlayer player) {
        return target;
    }
}
