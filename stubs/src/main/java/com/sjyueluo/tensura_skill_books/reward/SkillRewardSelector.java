// Stand-in for Tensura Skill Books' reward roll: removes and returns a random entry (equal weights).
package com.sjyueluo.tensura_skill_books.reward;

import com.sjyueluo.tensura_skill_books.catalog.SkillEntry;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerLevel;

public final class SkillRewardSelector {
    private SkillRewardSelector() {
    }

    public static SkillEntry removeWeightedRandomEntry(ServerLevel level, List<SkillEntry> entries) {
        return entries.isEmpty() ? null : entries.remove(ThreadLocalRandom.current().nextInt(entries.size()));
    }
}
