/*
 * On login, a server player whose race id appears in PATCHED_FORMS has that race's attribute
 * templates rebuilt, then has its saved max-health and attack-damage modifiers recomputed against
 * the rebuilt templates, and finally has its health clamped to the new maximum. onLogin hands the
 * player to apply, which calls migrate once per attribute. The templates must be rebuilt first so
 * that migrate reads the current amounts. Any failure is logged and does not stop the login.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import com.chad.tensurarebalanced.mixin.LegacyRaceTemplatesAccess;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.template.DefaultRace;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** On login, migrates the saved race health/attack modifiers of patched races from their previous template
 *  amounts to the current ones. */
@EventBusSubscriber(modid = "tensura_rebalanced")
public final class RaceBalanceTemplates {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/RaceBalance");

    /** The previous template amounts; NaN means that attribute is not migrated. */
    private record Previous(double hp, double attack) {}

    /**
     * Keys are race registry ids as strings, and races not listed are skipped. For example,
     * chimera_lord's old template gave 300 health and 2.5 attack, while taratect only migrates
     * attack, from an old -0.1.
     */
    private static final Map<String, Previous> PATCHED_FORMS = Map.ofEntries(
        Map.entry("mortal_cultivation:red_buttocked_horse_monkey_race", new Previous(Double.NaN, 10)),
        Map.entry("mortal_cultivation:immortal_ape_race", new Previous(Double.NaN, 15)),
        Map.entry("mortal_cultivation:enlightened_stone_monkey_race", new Previous(Double.NaN, 20)),
        Map.entry("mortal_cultivation:six_eared_macaque_race", new Previous(Double.NaN, 23)),
        Map.entry("mortal_cultivation:sun_wukong_race", new Previous(Double.NaN, 25)),
        Map.entry("mortal_cultivation:soundwave_immortal_ape_race", new Previous(Double.NaN, 27)),
        Map.entry("mortal_cultivation:cosmic_mind_ape_race", new Previous(Double.NaN, 32)),
        Map.entry("mortal_cultivation:sun_wukong_heavenly_equal_race", new Previous(Double.NaN, 35)),
        Map.entry("mortal_cultivation:sun_wukong_victorious_buddha_race", new Previous(Double.NaN, 50)),
        Map.entry("tennogamenolife:lesser_dragonia", new Previous(80, 3)),
        Map.entry("tennogamenolife:veigu_dorauvuniru", new Previous(80, Double.NaN)),
        Map.entry("tennogamenolife:roni_dorauvuniru", new Previous(160, 5)),
        Map.entry("tennogamenolife:ocain", new Previous(280, 7)),
        Map.entry("stextras:kobold_chieftain", new Previous(255, 2)),
        Map.entry("trnightmare:giant_warrior", new Previous(330, 3.5)),
        Map.entry("trnightmare:giant_dancer", new Previous(300, Double.NaN)),
        Map.entry("tensura:giant", new Previous(Double.NaN, 4)),
        Map.entry("trnightmare:chimera_lord", new Previous(300, 2.5)),
        Map.entry("trnightmare:ninehead", new Previous(Double.NaN, 1.7)),
        Map.entry("trnightmare:ninetail", new Previous(Double.NaN, 2.2)),
        Map.entry("trnightmare:soul_beast", new Previous(Double.NaN, 2.9)),
        Map.entry("trnightmare:divine_fox", new Previous(Double.NaN, 3.6)),
        Map.entry("tensura_kumodesu:taratect", new Previous(Double.NaN, -0.1)),
        Map.entry("tensura_kumodesu:great_taratect", new Previous(Double.NaN, 0.5)),
        Map.entry("tensura_kumodesu:greater_taratect", new Previous(Double.NaN, 1.5)),
        Map.entry("tensura_kumodesu:arch_taratect", new Previous(Double.NaN, 2.5)),
        Map.entry("trnightmare:axolotl_knight", new Previous(5, Double.NaN)),
        Map.entry("mysticism:divine_elemental", new Previous(680, 2)),
        Map.entry("mysticism:divine_majin_elemental", new Previous(680, 2)),
        Map.entry("tensura:divine_elf", new Previous(Double.NaN, 3)),
        Map.entry("tensura:divine_dwarf", new Previous(Double.NaN, 3.5)),
        Map.entry("tensura:divine_fish", new Previous(Double.NaN, 3)),
        Map.entry("tensura:divine_bird", new Previous(Double.NaN, 3)),
        Map.entry("stextras:gale_wisp", new Previous(30, -0.5))
    );

    private RaceBalanceTemplates() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer instances are migrated, so the event has no effect on any other
        // entity.
        if (event.getEntity() instanceof ServerPlayer player) apply(player);
    }

    public static void apply(ServerPlayer player) {
        try {
            // A player with no race has an empty Optional, and nothing happens.
            RaceAPI.getRaceFrom(player).getRace().ifPresent(instance -> {
                ManasRace race = instance.getRace();
                ResourceLocation id = race.getRegistryName();
                // A race with no registry name cannot match any key and is treated like an
                // unlisted race.
                Previous previous = id == null ? null : PATCHED_FORMS.get(id.toString());
                if (previous == null) return;

                // Rebuild the race's attribute templates before migrating the saved modifiers.
                if (race instanceof LegacyRaceTemplatesAccess accessor) {
                    // Rebuilding here means the template amounts read by migrate are the current
                    // values, not whatever was built earlier.
                    accessor.tensuraRebalanced$initializeTemplates();
                } else if (race instanceof DefaultRace defaultRace) {
                    defaultRace.applyDefaultAttributeModifiers();
                }

                // The two attributes are migrated independently, so a NaN in one field still lets
                // the other field migrate.
                migrate(player, race, Attributes.MAX_HEALTH, previous.hp());
                migrate(player, race, Attributes.ATTACK_DAMAGE, previous.attack());
                // Lowering the max-health modifier can leave current health above the new maximum,
                // so health is clamped down to it.
                if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
            });
        } catch (RuntimeException | LinkageError e) {
            // LinkageError is caught as well, so a class from another mod that fails to load or
            // link cannot break the login.
            LOG.warn("Could not update saved race body for {}", player.getScoreboardName(), e);
        }
    }

    private static void migrate(ServerPlayer player, ManasRace race, Holder<Attribute> attribute, double previous) {
        // For example, giant_dancer has NaN attack, so only its max-health modifier is touched.
        if (Double.isNaN(previous)) return;
        ManasRace.AttributeTemplate template = race.getAttributeModifiers().get(attribute);
        AttributeInstance instance = player.getAttribute(attribute);
        // Only additive templates are handled, and a race or player without this attribute is left
        // unchanged.
        if (template == null || instance == null || template.operation() != AttributeModifier.Operation.ADD_VALUE) return;

        // The saved modifier is found by the template's id, which is the same id that is written
        // back below.
        AttributeModifier current = instance.getModifier(template.id());
        // A saved modifier with a different operation is left alone.
        if (current != null && current.operation() != template.operation()) return;

        // If there is no saved modifier, the current template amount is added fresh; otherwise
        // RaceBalanceMigration.amount derives the new amount from the saved amount and the
        // previous and current template amounts.
        double amount = current == null
            ? template.amount()
            : RaceBalanceMigration.amount(current.amount(), previous, template.amount());
        // Double.compare skips the rewrite when the amount is unchanged, so an already migrated
        // player keeps the same modifier on every later login.
        if (current == null || Double.compare(amount, current.amount()) != 0) {
            // The old modifier is removed first because the instance holds only one modifier per
            // id.
            instance.removeModifier(template.id());
            instance.addPermanentModifier(new AttributeModifier(template.id(), amount, template.operation()));
        }
    }
}
