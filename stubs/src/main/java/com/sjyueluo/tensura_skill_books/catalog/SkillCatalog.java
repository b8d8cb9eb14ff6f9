// Stand-in for Tensura Skill Books' catalog: the skills books can teach.
package com.sjyueluo.tensura_skill_books.catalog;

import java.util.ArrayList;
import java.util.List;

public final class SkillCatalog {
    private static final List<SkillEntry> ENTRIES = new ArrayList<>();

    private SkillCatalog() {
    }

    public static List<SkillEntry> all() {
        return List.copyOf(ENTRIES);
    }

    public static void add(SkillEntry entry) {
        ENTRIES.add(entry);
    }
}
