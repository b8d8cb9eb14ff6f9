// Stand-in for Minecraft's key mapping: a named key; each press of its key queues a click, which
// consumeClick takes back one at a time.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<Integer, KeyMapping> BY_KEY = new HashMap<>();
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        BY_KEY.put(keyCode, this);
    }

    public static void click(InputConstants.Key key) {
        KeyMapping mapping = BY_KEY.get(key.getValue());
        if (mapping != null) mapping.clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
