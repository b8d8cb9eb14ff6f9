package com.chad.tensurarebalanced.party;

import com.chad.tensurarebalanced.config.PartyConfig;

import io.github.manasmods.tensura.handler.DeathHandler;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * The party EP split ({@code [party_ep_split]} of party.toml): the base EP a player's kill pays is
 * also paid to the online members of their FTB Teams party standing nearby, in full or divided.
 * MixinDeathHandlerEpSplit hands the kill callback's gainEPEntity call through {@link #pay}, and
 * every recipient is paid through that same call, worked out for them.
 */
public final class PartyEpSplit {
    /** FTB Teams' party, or null without that mod, when every kill pays the killer alone. */
    private static PartyProvider party;

    /** One gainEPEntity call for the kill, paying {@code receiver} at {@code rate}. */
    @FunctionalInterface
    public interface Payout {
        void pay(LivingEntity receiver, double rate);
    }

    private PartyEpSplit() {}

    public static void register() {
        if (ModList.get().isLoaded("ftbteams")) party = new FtbTeamsParty();
        NeoForge.EVENT_BUS.addListener(DamageLedger::onDamage);
        NeoForge.EVENT_BUS.addListener(PartySplitFeedback::onServerTick);
        // Ledger entries and pending notices belong to the server that made them.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> {
            DamageLedger.clear();
            PartySplitFeedback.clear();
        });
    }

    /**
     * Pays the kill of {@code dead} to {@code receiver}, or to the receiver's party. Fewer
     * recipients than minRecipients leave the single call as it was.
     */
    public static void pay(LivingEntity receiver, LivingEntity dead, double rate, Payout payout) {
        List<ServerPlayer> recipients = receiver instanceof ServerPlayer killer ? recipients(killer, dead) : List.of();
        if (recipients.isEmpty()) {
            payout.pay(receiver, rate);
            return;
        }
        int shares = recipients.size();
        // SPLIT divides the rate, so the party together gains what a solo kill pays.
        double each = PartyConfig.mode() == PartyConfig.Mode.SPLIT ? rate / shares : rate;
        double[] killerGain = null;
        for (ServerPlayer member : recipients) {
            IExistence existence = TensuraStorages.getExistenceFrom(member);
            int soulPoints = existence.getSoulPoints();
            double[] before = pools(member);
            payout.pay(member, each);
            double[] gain = {pools(member)[0] - before[0], pools(member)[1] - before[1]};
            // The killer comes first; the others may be paid the killer's number and keep no
            // soul points from a kill they did not make.
            if (killerGain == null) {
                killerGain = gain;
            } else {
                if (!PartyConfig.perRecipientDecay()) {
                    gain = killerGain;
                    EnergyHelper.setMaxMagicule(member, before[0] + gain[0]);
                    EnergyHelper.setMaxAura(member, before[1] + gain[1]);
                }
                if (PartyConfig.killerOnlySoulPoints()) existence.setSoulPoints(soulPoints);
            }
            PartySplitFeedback.record(member, gain[0] + gain[1], shares);
        }
    }

    /**
     * What the kill of {@code target} pays {@code killer} at {@code rate}, magicules then aura, for
     * the analysis HUD's EP OnKill preview: the kill's own gainEPEntity call, made and then undone,
     * so the preview is what the kill pays. The rate is divided by the recipients in SPLIT mode
     * with hudShowsShare.
     */
    public static double[] preview(ServerPlayer killer, LivingEntity target, double rate) {
        int shares = PartyConfig.mode() != PartyConfig.Mode.SPLIT || !PartyConfig.hudShowsShare()
                ? 1 : Math.max(1, recipients(killer, target).size());
        IExistence existence = TensuraStorages.getExistenceFrom(killer);
        int soulPoints = existence.getSoulPoints();
        double[] before = pools(killer);
        DeathHandler.gainEPEntity(target, killer, rate / shares);
        double[] gain = {pools(killer)[0] - before[0], pools(killer)[1] - before[1]};
        EnergyHelper.setMaxMagicule(killer, before[0]);
        EnergyHelper.setMaxAura(killer, before[1]);
        existence.setSoulPoints(soulPoints);
        return gain;
    }

    /**
     * The killer first, then the eligible party members nearest first; empty when the kill is
     * not shared.
     */
    private static List<ServerPlayer> recipients(ServerPlayer killer, LivingEntity dead) {
        if (!PartyConfig.enabled() || party == null || dead instanceof Player && !PartyConfig.sharePlayerKills()) return List.of();
        double radius = PartyConfig.radius();
        List<ServerPlayer> others = new ArrayList<>();
        for (ServerPlayer member : party.partyOf(killer)) {
            if (member == killer || member.level() != killer.level()
                    || member.position().distanceToSqr(killer.position()) > radius * radius) continue;
            if (PartyConfig.requireRecentDamage() && !DamageLedger.damagedRecently(dead, member, PartyConfig.recentDamageTicks())) continue;
            others.add(member);
        }
        others.sort(Comparator.comparingDouble(member -> member.position().distanceToSqr(killer.position())));
        // maxRecipients counts the killer, who is always kept.
        int max = PartyConfig.maxRecipients();
        if (max > 0 && others.size() > max - 1) others = others.subList(0, max - 1);
        if (others.size() + 1 < PartyConfig.minRecipients()) return List.of();
        List<ServerPlayer> recipients = new ArrayList<>();
        recipients.add(killer);
        recipients.addAll(others);
        return recipients;
    }

    /** The base max magicules and max aura, the pools a kill's EP goes to. */
    private static double[] pools(LivingEntity entity) {
        return new double[] {entity.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue(),
                entity.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue()};
    }
}
