package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.skillnumbers.obtain.ResistanceObtain;
import com.chad.tensurarebalanced.skillnumbers.obtain.UltimateObtain;
import com.chad.tensurarebalanced.supersede.SupersedeRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * The Fox wiki page text of a skill, each part behind its skillnumbers.toml switch: the corrected
 * text in place of the wiki's, the numbers block, and the "How to obtain" section.
 */
public final class WikiText {
    private WikiText() {
    }

    /**
     * The page's text for this viewer: null keeps the wiki's own text, an empty string hides it.
     * The original is the wiki's own description, or null when it has none.
     */
    public static String describe(LocalPlayer player, ResourceLocation id, String original) {
        // A superseded skill loses its page along with its text, as hasDescription says.
        if (SkillNumbersConfig.correctedText() && SupersedeRules.isSuperseded(player, id)) {
            return "";
        }
        SkillNumbers.Built entry = SkillNumbers.entry(id);
        List<String> obtain = new ArrayList<>();
        if (SkillNumbersConfig.flag(SkillNumbersConfig.OBTAIN_SECTION, true)) {
            obtain.addAll(ResistanceObtain.lines(id));
            obtain.addAll(UltimateObtain.build(id));
        }
        if (entry == null && obtain.isEmpty()) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        String text = entry != null && entry.text() != null && SkillNumbersConfig.correctedText() ? entry.text() : original;
        if (text != null) {
            lines.add(text);
        }
        if (entry != null && !entry.block().isEmpty() && SkillNumbersConfig.liveNumbers()
                && SkillNumbersConfig.flag(SkillNumbersConfig.NUMBERS_ON_WIKI_PAGE, true)) {
            // Without the server's values the block shows this client's own config.
            if (SkillNumbersClient.source() == SkillNumbersClient.Source.LOCAL
                    && SkillNumbersConfig.flag(SkillNumbersConfig.LABEL_UNSYNCED_NUMBERS, true)) {
                lines.add("Numbers from your local config, may differ:");
            }
            lines.addAll(entry.block());
        }
        lines.addAll(obtain);
        return lines.isEmpty() ? null : String.join("\n", lines);
    }
}
