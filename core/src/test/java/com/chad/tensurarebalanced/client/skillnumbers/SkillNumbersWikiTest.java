/*
 * Exercises how wiki descriptions registered with FoxWikiData are replaced or extended with skill
 * numbers. Before any server is joined, the numbers are this client's own and are labelled that
 * way. After login, the page uses the table synced from the server. Resistances without a wiki
 * page get a generated page with an obtain section. Two config switches remove these additions,
 * and a skill's page is hidden once the player holds a successor skill. The tests share one client
 * and global configs, so every test that changes a switch or a config file restores it in a
 * finally block.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import static com.chad.tensurarebalanced.TestSkills.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.foxablazeaqzl.wiki.client.FoxWikiData;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.nio.file.Files;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class SkillNumbersWikiTest {
    private static final ResourceLocation SNIPER = ResourceLocation.parse("tensura:sniper");
    private static final ResourceLocation MAGIC_RESISTANCE = ResourceLocation.parse("tensura:magic_resistance");
    private static final ResourceLocation GREAT_SAGE = ResourceLocation.parse("tensura:great_sage");
    /**
     * Registered under another mod's namespace; the third test teaches this skill to the player as
     * Great Sage's successor.
     */
    private static final ManasSkill RAPHAEL = skill("foxablazeultimate:raphael", new ManasSkill());

    static {
        // Registered before any test runs. The nullification check reads Magic Resistance's
        // display name back from this registry, and Magic Resistance is built as a RESISTANCE-type
        // skill.
        skill(GREAT_SAGE.toString(), new ManasSkill());
        skill(MAGIC_RESISTANCE.toString(), new Skill(Skill.SkillType.RESISTANCE));
    }

    private final Minecraft minecraft = Minecraft.getInstance();


    @Test
    void loginSyncsTheServersValuesIntoTheCorrectedWikiPage() {
        // Only the wiki's own short text is registered. The lookups below show it being replaced,
        // not just appended to.
        FoxWikiData.register(SNIPER, "Sniper hands out a pistol.");
        // Without a server the numbers are this client's own, and labelled so.
        assertTrue(FoxWikiData.getDescription(SNIPER).orElseThrow().contains("Numbers from your local config, may differ:"));

        // One tick after joining must be enough for the server's numbers to arrive, since
        // received() is checked right after.
        minecraft.startSingleplayer("skillnumbers", "Rimuru");
        minecraft.tick();
        assertNotNull(SkillNumbersClient.received());
        // The expected page is the corrected description followed by one line per number. The
        // windup of 30 is the GatesConfig value that the test restores further down.
        assertEquals("""
                Sniper hands out a Walther P99 that is drawn like a bow: a shot needs a minimum windup.
                Windup: 30 ticks
                Bullet damage: x0.75
                Gun cooldown after a shot: x1.5""", FoxWikiData.getDescription(SNIPER).orElseThrow());
        // The page shows the server's table, not a local value changed since.
        GatesConfig.sniperWindupTicks = 12;
        // Forces the page to be rebuilt. If it were built from local config, the windup of 12
        // would now appear.
        SkillNumbers.invalidate();
        String page = FoxWikiData.getDescription(SNIPER).orElseThrow();
        // Restored before leaving so later tests see the usual value. The page captured above is
        // only checked afterwards.
        GatesConfig.sniperWindupTicks = 30;
        minecraft.leaveSingleplayer();
        assertTrue(page.contains("Windup: 30 ticks"));
    }

    @Test
    void pagesForDescribedSkillsObtainSectionAndSwitches() {
        // A skill the wiki has no page for gets one from its numbers entry, with its obtain section.
        assertFalse(FoxWikiData.hasDescription(ResourceLocation.parse("tensura:unknown_skill")));
        // No text was registered for Magic Resistance, yet it has a description; the page is
        // generated from its numbers entry.
        assertTrue(FoxWikiData.hasDescription(MAGIC_RESISTANCE));
        assertEquals("""
                Reduces magic damage taken. Only the strongest matching Resistance applies per hit.
                How to obtain:
                Training: Take magic damage while the resistance is still being learned.
                Counts: Hits from spells and magic skills.
                Does not count: Hits that a held Resistance or Nullification already stops.
                Race: Flugel are born with it in place of Magic Nullification.""",
                FoxWikiData.getDescription(MAGIC_RESISTANCE).orElseThrow());
        // The conversion line names the skill that is needed by its registry display name, so the
        // expected text is built the same way rather than hard-coded.
        assertTrue(FoxWikiData.getDescription(ResourceLocation.parse("tensura:magic_nullification")).orElseThrow()
                .endsWith("Conversion: Magic Resistance becomes Magic Nullification after awakening. Needs: "
                        + SkillAPI.getSkillRegistry().get(MAGIC_RESISTANCE).getName().getString() + "."));

        // Switched off, the added pages go and the wiki's own text stays.
        SkillNumbersConfig.WIKI_PAGES_FOR_RESISTANCES.set(false);
        SkillNumbersConfig.CORRECTED_TEXT.set(false);
        // Registered again after the switches change, so the lookup starts from the wiki's raw
        // text.
        FoxWikiData.register(SNIPER, "Sniper hands out a pistol.");
        try {
            assertFalse(FoxWikiData.hasDescription(MAGIC_RESISTANCE));
            // The wiki's own sentence comes first and more lines follow after the newline. Turning
            // corrected text off keeps the original description but still adds lines after it.
            assertTrue(FoxWikiData.getDescription(SNIPER).orElseThrow().startsWith("Sniper hands out a pistol.\n"));
        } finally {
            // Both switches are turned back on even if an assertion fails, so other tests still
            // see the generated pages.
            SkillNumbersConfig.WIKI_PAGES_FOR_RESISTANCES.set(true);
            SkillNumbersConfig.CORRECTED_TEXT.set(true);
        }
    }

    @Test
    void supersededSkillIsHiddenPerTheData() throws Exception {
        FoxWikiData.register(GREAT_SAGE, "Great Sage analyses everything.");
        minecraft.startSingleplayer("supersede", "Rimuru");
        // Before a successor is learned, the Great Sage page is visible.
        assertTrue(FoxWikiData.hasDescription(GREAT_SAGE));

        // The client's copy of the player's skills now holds a successor.
        SkillAPI.getSkillsFrom(minecraft.player).learnSkill(RAPHAEL.createDefaultInstance());
        // Hiding affects both calls: the page is reported as absent and its text comes back empty.
        assertFalse(FoxWikiData.hasDescription(GREAT_SAGE));
        assertEquals(Optional.empty(), FoxWikiData.getDescription(GREAT_SAGE));

        // gates.toml can drop the edge; the next server tick picks up the reloaded list.
        ModConfig gates = ConfigTracker.INSTANCE.configs().stream().filter(c -> c.getSpec() == GatesConfig.SPEC).findFirst().orElseThrow();
        String text = Files.readString(gates.getFullPath());
        // Relies on the file containing the literal text "removed = []". If it does not, the
        // replace does nothing and the assertion after the tick fails.
        Files.writeString(gates.getFullPath(), text.replace("removed = []", "removed = [\"tensura:great_sage\"]"));
        ConfigTracker.INSTANCE.reload(gates);
        // One server tick must pick up the reloaded list before the page check.
        minecraft.getSingleplayerServer().tickServer();
        try {
            assertTrue(FoxWikiData.hasDescription(GREAT_SAGE));
        } finally {
            // The original file text is written back and reloaded before leaving, so the removed
            // edge does not carry over into other tests.
            Files.writeString(gates.getFullPath(), text);
            ConfigTracker.INSTANCE.reload(gates);
            minecraft.leaveSingleplayer();
        }
    }
}
