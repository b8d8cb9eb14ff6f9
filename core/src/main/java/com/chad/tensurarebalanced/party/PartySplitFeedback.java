/*
 * Gathers each player's shared party rewards and shows them as one action-bar message, at most
 * once per configured cooldown. Same-package code calls record, which adds each gain to the
 * recipient's Pending entry in the static PENDING map. onServerTick runs after every server tick:
 * it sends the messages whose cooldown has passed and drops entries that are idle or whose player
 * is offline. clear empties the map.
 */
package com.chad.tensurarebalanced.party;

import com.chad.tensurarebalanced.config.PartyConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Per-player, rate-limited action-bar summary for shared party rewards.
 */
public final class PartySplitFeedback {

    private static final String KEY = "tensura_rebalanced.party.shared";
    private static final String MILLION = "tensura.main_menu.million_index";
    private static final String BILLION = "tensura.main_menu.billion_index";
    /** An entry with nothing pending is forgotten after this many ticks since its last message. */
    private static final int FORGET_TICKS = 600;
    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    private PartySplitFeedback() {}

    /**
     * Gains add up until the next message, but shares keeps only the latest count. A zero or
     * negative amount, or disabled feedback, creates no entry.
     */
    static void record(ServerPlayer recipient, double amount, int shares) {
        if (!PartyConfig.actionbarFeedback() || amount <= 0.0D) return;
        Pending pending = PENDING.computeIfAbsent(recipient.getUUID(),
                id -> new Pending(recipient.server.getTickCount()));
        pending.gained += amount;
        pending.shares = shares;
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty()) return;
        MinecraftServer server = event.getServer();
        long now = server.getTickCount();
        int window = PartyConfig.feedbackCooldownTicks();

        Iterator<Map.Entry<UUID, Pending>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Pending> entry = it.next();
            Pending pending = entry.getValue();
            // With nothing pending, the entry stays so that sentAt still paces the next message.
            // It is removed once FORGET_TICKS have passed since the last message.
            if (pending.gained <= 0.0D) {
                if (now - pending.sentAt >= FORGET_TICKS) it.remove();
                continue;
            }
            // Still cooling down; the gain keeps adding up until the window has passed.
            if (now - pending.sentAt < window) continue;
            ServerPlayer recipient = server.getPlayerList().getPlayer(entry.getKey());
            // The player is not online, so the pending gain is dropped along with the entry.
            if (recipient == null) {
                it.remove();
                continue;
            }
            recipient.displayClientMessage(Component.translatable(KEY,
                    shortened(pending.gained), pending.shares), true);
            // Resetting instead of removing keeps the cooldown in force for gains that arrive soon
            // after.
            pending.gained = 0.0D;
            pending.sentAt = now;
        }
    }

    /** Abbreviates large amounts with Tensura's million / billion translation keys. */
    private static Component shortened(double amount) {
        // For example, 2,345,678 shows as "2.35" under the million key, and 1234.4 shows as
        // "1234".
        if (amount < 1.0E6D) return Component.literal(format("#", amount));
        if (amount < 1.0E9D) return Component.translatable(MILLION, format("#.##", amount / 1.0E6D));
        return Component.translatable(BILLION, format("#.##", amount / 1.0E9D));
    }

    private static String format(String pattern, double amount) {
        // Locale.ROOT keeps '.' as the decimal separator whatever the server's locale is.
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(amount);
    }

    /** Drops all pending action bars. */
    public static void clear() {
        PENDING.clear();
    }

    private static final class Pending {
        private double gained;
        private int shares;
        private long sentAt;

        private Pending(long earliest) {
            // Backdating by 1000 ticks lets the first message through at the next flush when the
            // cooldown is 1000 ticks or less.
            this.sentAt = earliest - 1000L;
        }
    }
}
