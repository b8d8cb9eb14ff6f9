package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.supersede.SupersedeRules;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * The client's built skill-number entries, one per skill. They are dropped whenever the numbers
 * they were built from change (data reload, values from a new server), and rebuilt on next use.
 */
public final class SkillNumbers {
    private static final Map<ResourceLocation, Built> ENTRIES = new ConcurrentHashMap<>();
    /** {cfg:key} reads another mod's skill config, {ncfg:key} this mod's rule table. */
    private static final Pattern TOKEN = Pattern.compile("\\{([^{}]*)\\}");
    /** Whole numbers without decimals, others with at most two: 30, 0.75, 1.5. */
    private static final DecimalFormat NUMBER = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private SkillNumbers() {}

    /** A skill's corrected text (null when the entry has none) and its numbers block, filled in. */
    public record Built(String text, List<String> block) {}

    public static void invalidate() {
        ENTRIES.clear();
    }

    /**
     * A skill the client player no longer needs to read about: one of the skills listed as taking
     * its place is learned. Its wiki page is hidden.
     */
    public static boolean hidden(ResourceLocation id) {
        return SupersedeRules.isSuperseded(Minecraft.getInstance().player, id);
    }

    /** The built entry, or null when no skill_numbers file describes the skill. */
    public static Built entry(ResourceLocation id) {
        SkillEntry data = SkillNumbersData.INSTANCE.get(id);
        return data == null ? null : ENTRIES.computeIfAbsent(id, key -> build(key, data));
    }

    private static Built build(ResourceLocation id, SkillEntry data) {
        // The wiki field is the page's own text; without it the description lines are the page.
        String text = data.wiki() != null ? data.wiki() : data.text().isEmpty() ? null : String.join("\n", data.text());
        List<String> rows = new ArrayList<>(data.block());
        rows.addAll(SkillCompactData.INSTANCE.rows(id));
        List<String> block = new ArrayList<>();
        int max = SkillNumbersConfig.number(SkillNumbersConfig.MAX_BLOCK_LINES, 16);
        for (String row : rows) {
            String line = fill(row);
            if (line != null && block.size() < max) {
                block.add(line);
            }
        }
        return new Built(text, List.copyOf(block));
    }

    /**
     * The line with every token replaced by its number; null when one cannot be shown, so a line
     * never shows a gap or a number that may be wrong.
     */
    private static String fill(String row) {
        Matcher token = TOKEN.matcher(row);
        StringBuilder line = new StringBuilder();
        while (token.find()) {
            String key = token.group(1);
            Double value = key.startsWith("ncfg:") ? ConfigValues.ncfg(key.substring(5))
                    : key.startsWith("cfg:") ? ConfigValues.cfg(key.substring(4)) : null;
            if (value == null) {
                return null;
            }
            token.appendReplacement(line, NUMBER.format(value));
        }
        token.appendTail(line);
        return line.toString();
    }
}
