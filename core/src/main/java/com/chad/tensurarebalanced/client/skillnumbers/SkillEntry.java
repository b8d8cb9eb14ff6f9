package com.chad.tensurarebalanced.client.skillnumbers;

import java.util.List;

/**
 * One skill's entry in the skill_numbers files, as written: the wiki page's corrected text, the
 * one-line summary, the corrected description lines, the numbers block and what the numbers scale
 * with. Block lines carry {cfg:key} and {ncfg:key} tokens that {@link SkillNumbers} fills in.
 */
public record SkillEntry(String wiki, String summary, List<String> text, List<String> block, String scales) {
    public static SkillEntry of(String wiki, String summary, List<String> text, List<String> block, String scales) {
        return new SkillEntry(wiki, summary, List.copyOf(text), List.copyOf(block), scales);
    }
}
