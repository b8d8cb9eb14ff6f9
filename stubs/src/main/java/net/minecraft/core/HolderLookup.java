// Stand-in for Minecraft's holder lookup; its provider is handed to saved data.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
