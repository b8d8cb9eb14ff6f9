package com.chad.tensurarebalanced.skillnumbers.obtain;

import com.chad.tensurarebalanced.skillfixes.rulings.CreativeSkillAvailability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

/**
 * The reviewed unlock guide for a skill, laid out as plain text only.
 *
 * <p>Every entry becomes a step line, and the skill ids inside it are written as names so they
 * stay readable.
 */
public final class UltimateObtain {

    /** A skill id inside the prose, matched by its shape. */
    private static final Pattern ID = Pattern.compile("(?<![a-z0-9_:])([a-z0-9_]+:[a-z0-9_./-]*[a-z0-9_-])");

    /**
     * Static helpers only.
     */
    private UltimateObtain() {}

    public static boolean handles(ResourceLocation skillId) {
        ManasSkill skill = skillId == null ? null : SkillAPI.getSkillRegistry().get(skillId);
        // Requires both a registered skill and a non-empty guide. Otherwise build returns nothing.
        return skill != null && !ObtainData.INSTANCE.ultimateRoutes(skillId).isEmpty();
    }

    /** The guide as lines of plain prose, empty when the skill has none. */
    public static List<String> build(ResourceLocation skillId) {
        if (!handles(skillId)) {
            return List.of();
        }
        List<String> lines = new ArrayList<>();
        // Warn first when the server has made the skill unavailable.
        if (CreativeSkillAvailability.hidden(skillId)) {
            lines.add("Unavailable under the current server skill-availability rules. Requirements "
                    + "below do not bypass a disabled skill or prerequisite.");
        }
        lines.add("Unlock guide: these are the pack's reviewed routes and default values. The "
                + "server's current settings, ownership and exact prerequisite IDs still apply.");
        for (String step : ObtainData.INSTANCE.ultimateRoutes(skillId)) {
            lines.add(readable(step));
        }
        return List.copyOf(lines);
    }

    /** A step as a line of prose: no markup, and skill ids replaced by the skill's name where
     *  the id is registered. */
    private static String readable(String step) {
        Matcher matcher = ID.matcher(step);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String name = matcher.group(1);
            try {
                // An id that matches the shape but is not a valid location throws, and the id text
                // is kept.
                ManasSkill referenced = SkillAPI.getSkillRegistry().get(ResourceLocation.parse(name));
                if (referenced != null) {
                    name = referenced.getName().getString();
                }
            } catch (RuntimeException ignored) {
                // Leave the id as it stands.
            }
            // Quoted because a skill name may contain '$' or '\', which would otherwise be read as
            // group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(name));
        }
        matcher.appendTail(result);
        // Runs after name substitution, so formatting codes inside skill names are stripped as
        // well.
        return plain(result.toString());
    }

    /** One line of plain text, with formatting codes and corner brackets removed. */
    public static String plain(String text) {
        // The character after a section sign is removed whatever it is, including a line break. A
        // sign at the very end is removed alone.
        if (text == null) {
            return "";
        }
        // Strip a section sign (also in its mojibake renderings) together with the one character
        // after it, drop the halfwidth corner brackets and turn no-break spaces into plain ones.
        return text
                .replaceAll("(?:\u00c3[\u201a\u0082])*(?:\u00c2)?\u00a7(?s:.)?", "")
                .replace("\uff62", "")
                .replace("\uff63", "")
                .replace('\u00a0', ' ')
                .replace('\u202f', ' ');
    }

}
