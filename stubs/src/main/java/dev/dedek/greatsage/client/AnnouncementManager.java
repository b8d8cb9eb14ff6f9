// Stand-in for Great Sage's client announcements: those on screen.
package dev.dedek.greatsage.client;

import java.util.ArrayList;
import java.util.List;

public final class AnnouncementManager {
    private static final List<String> SHOWN = new ArrayList<>();

    private AnnouncementManager() {
    }

    public static void show(String text) {
        SHOWN.add(text);
    }

    public static void clear() {
        SHOWN.clear();
    }

    public static List<String> shown() {
        return List.copyOf(SHOWN);
    }
}
