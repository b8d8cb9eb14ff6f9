// Stand-in for Minecraft's vertex buffers; the stand-in draws nothing into them.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
    }
}
