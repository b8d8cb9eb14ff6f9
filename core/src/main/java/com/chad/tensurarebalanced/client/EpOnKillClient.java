package com.chad.tensurarebalanced.client;

import com.chad.tensurarebalanced.eponkill.EpOnKillNetwork;
import com.chad.tensurarebalanced.eponkill.KillGain;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The server's "EP OnKill" answer for the one target the analysis HUD shows, reset when the
 * target, level or connection changes. Like AppraisalClient, the server is asked again every 10
 * ticks and an answer is shown for at most 20 ticks after it arrived.
 */
public final class EpOnKillClient {
    private static UUID target;
    /**
     * Weak references avoid keeping a closed connection or level alive. They are compared by
     * identity to detect a change.
     */
    private static WeakReference<ClientPacketListener> connection = new WeakReference<>(null);
    private static WeakReference<ClientLevel> level = new WeakReference<>(null);
    /** Long.MIN_VALUE means never asked or never answered. */
    private static long asked = Long.MIN_VALUE, received = Long.MIN_VALUE;
    private static KillGain gain = KillGain.NONE;

    private EpOnKillClient() {}

    /**
     * Called by the HUD each time it draws the line for {@code displayed}. Sends the request when
     * due and returns the latest answer for that entity, or null while there is none, e.g. on a
     * server without the channel, so the HUD can keep its own value.
     */
    public static KillGain gain(LivingEntity displayed) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener session = minecraft.getConnection();
        if (minecraft.level == null || session == null) return null;
        long now = minecraft.level.getGameTime();
        // Any change of connection, level or displayed entity drops the previous answer, so it is
        // never shown for another target.
        if (connection.get() != session || level.get() != minecraft.level || !displayed.getUUID().equals(target)) {
            connection = new WeakReference<>(session);
            level = new WeakReference<>(minecraft.level);
            target = displayed.getUUID();
            asked = Long.MIN_VALUE;
            received = Long.MIN_VALUE;
            gain = KillGain.NONE;
        }
        // A request asked at tick 100 is repeated at 110. A clock that went backwards also
        // triggers a new request.
        if (session.hasChannel(EpOnKillNetwork.Request.TYPE) && (asked == Long.MIN_VALUE || now < asked || now - asked >= 10)) {
            asked = now;
            PacketDistributor.sendToServer(new EpOnKillNetwork.Request(displayed.getId()));
        }
        // An answer received at tick 200 is shown through tick 220 and hidden from 221.
        return received != Long.MIN_VALUE && now >= received && now - received <= 20 ? gain : null;
    }

    public static void receive(EpOnKillNetwork.Response packet) {
        // Answers that arrive after the target, level or connection changed are ignored.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || level.get() != minecraft.level || minecraft.getConnection() != connection.get()
                || !packet.target().equals(target)) return;
        received = minecraft.level.getGameTime();
        gain = new KillGain(packet.spiritualEp(), packet.magiculeEp());
    }
}
