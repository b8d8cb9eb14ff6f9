// Stand-in for Minecraft's creative tabs: they are rebuilt only when the display parameters
// differ from those they were last built with.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class CreativeModeTabs {
    private static final List<CreativeModeTab> TABS = new ArrayList<>();
    private static CreativeModeTab.ItemDisplayParameters CACHED_PARAMETERS;

    public static void register(CreativeModeTab tab) {
        TABS.add(tab);
    }

    public static List<CreativeModeTab> allTabs() {
        return List.copyOf(TABS);
    }

    public static boolean tryRebuildTabContents(boolean hasPermissions) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(hasPermissions);
        if (parameters.equals(CACHED_PARAMETERS)) return false;
        CACHED_PARAMETERS = parameters;
        TABS.forEach(tab -> tab.buildContents(parameters));
        return true;
    }
}
