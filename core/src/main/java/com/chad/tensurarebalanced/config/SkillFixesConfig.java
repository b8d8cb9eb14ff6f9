package com.chad.tensurarebalanced.config;

import com.chad.tensurarebalanced.config.skillfixes.BewilderSection;
import com.chad.tensurarebalanced.config.skillfixes.BossTargetingSection;
import com.chad.tensurarebalanced.config.skillfixes.ConfigSyncSection;
import com.chad.tensurarebalanced.config.skillfixes.DeadEndSection;
import com.chad.tensurarebalanced.config.skillfixes.DeusSanguisSection;
import com.chad.tensurarebalanced.config.skillfixes.GreedGateSection;
import com.chad.tensurarebalanced.config.skillfixes.LegacySwitchesSection;
import com.chad.tensurarebalanced.config.skillfixes.MajinCandySection;
import com.chad.tensurarebalanced.config.skillfixes.MysticismTimersSection;
import com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection;
import com.chad.tensurarebalanced.config.skillfixes.OneWhoSealsSection;
import com.chad.tensurarebalanced.config.skillfixes.PhaserCooldownSection;
import com.chad.tensurarebalanced.config.skillfixes.ReaperGateSection;
import com.chad.tensurarebalanced.config.skillfixes.RoaringLionPunchSection;
import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;
import com.chad.tensurarebalanced.config.skillfixes.TensuraCostsSection;
import com.chad.tensurarebalanced.config.skillfixes.TensuraMiscSection;
import com.chad.tensurarebalanced.config.skillfixes.TimelessMageSection;
import com.chad.tensurarebalanced.config.skillfixes.TrnMagicSection;
import com.chad.tensurarebalanced.config.skillfixes.TrnSkillsSection;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The skill fixes spec, file {@code tensura_rebalanced/skillfixes.toml}. Each
 * {@code config.skillfixes.*Section} class owns one {@code [section]} of the file: its values and
 * the getters its callers use.
 *
 * <p>Standalone addons read these sections too, and in a run where no mod registers this file
 * {@link #get} keeps returning the fallbacks, so every fix keeps its default behaviour.
 */
public final class SkillFixesConfig {
    /**
     * Assigned once, at the end of the static block, after every section has defined its values.
     * A section class touched before this one still ends up on this spec: its own static block
     * reads SPEC, which runs this block first (see the sections' define methods).
     */
    public static final ModConfigSpec SPEC;

    static {
        // Each define() pushes its own section and pops it again, so the order below is only the
        // order of the sections in the file.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Tensura's own skills.
        BewilderSection.define(builder);
        GreedGateSection.define(builder);
        ReaperGateSection.define(builder);
        TensuraMiscSection.define(builder);
        TensuraCostsSection.define(builder);
        RoaringLionPunchSection.define(builder);
        Rulings150Section.define(builder);
        NewContentBalanceSection.define(builder);
        // mysticism.
        PhaserCooldownSection.define(builder);
        MysticismTimersSection.define(builder);
        // Other addons.
        MajinCandySection.define(builder);
        DeusSanguisSection.define(builder);
        TimelessMageSection.define(builder);
        OneWhoSealsSection.define(builder);
        DeadEndSection.define(builder);
        TrnSkillsSection.define(builder);
        TrnMagicSection.define(builder);
        LegacySwitchesSection.define(builder);
        // Bosses and ManasCore's config sync.
        BossTargetingSection.define(builder);
        ConfigSyncSection.define(builder);
        SPEC = builder.build();
    }

    private SkillFixesConfig() {}

    /**
     * The entry's value once the file is loaded, the fallback before. Callers pass the entry's
     * default as fallback, so a fix behaves the same before the file is read as with an untouched
     * file.
     */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value, T fallback) {
        return SPEC.isLoaded() ? value.get() : fallback;
    }
}
