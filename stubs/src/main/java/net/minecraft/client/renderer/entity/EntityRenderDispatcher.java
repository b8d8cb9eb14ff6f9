// Stand-in for Minecraft's entity render dispatcher: the camera's orientation.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    public Quaternionf cameraOrientation() {
        return cameraOrientation;
    }
}
