/*
 * Checks how much EP a kill pays into the killer's max magicule and max aura base values, for
 * natural, spawner, boss and player victims and for party members. Each test opens a fresh
 * singleplayer world with a host player. Helpers spawn a test mob, add more players along the x
 * axis, and land a lethal player attack. The gain is read as the base max magicule above 100.
 * After each test, the boss reward and the party options are set back, because they are static and
 * shared between tests.
 */
package com.chad.tensurarebalanced;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.client.EpOnKillClient;
import com.chad.tensurarebalanced.config.PartyConfig;
import com.chad.tensurarebalanced.eponkill.EpOnKill;
import com.chad.tensurarebalanced.eponkill.KillGain;
import com.github.hvnbael.trnightmare.event.BossRewards;
import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EpPerKillTest {
    /**
     * The id sits in the trnightmare namespace, so a BossRewards entry put under it applies to the
     * test mob.
     */
    private static final ResourceLocation BOSS = ResourceLocation.fromNamespaceAndPath("trnightmare", "test_boss");
    /**
     * Registered once, when the class loads, so every test spawns the same type.
     */
    private static final EntityType<Boss> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE, BOSS,
            new EntityType<>(Boss::new, MobCategory.CREATURE));

    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer host;

    /**
     * A bare Mob with no behaviour of its own; only its type id and EP matter to the kill.
     */
    private static final class Boss extends Mob {
        Boss(EntityType<Boss> type, Level level) {
            super(type, level);
        }
    }

    @BeforeEach
    void join() {
        host = minecraft.startSingleplayer("kills", "Rimuru");
        server = minecraft.getSingleplayerServer();
    }

    @AfterEach
    void leave() {
        // The world is left first; then the shared static settings go back to their defaults, so
        // one test's boss reward or party mode can't leak into the next.
        minecraft.leaveSingleplayer();
        BossRewards.put(BOSS, null);
        PartyConfig.MODE.set(PartyConfig.MODE.getDefault());
        PartyConfig.REQUIRE_RECENT_DAMAGE.set(false);
        PartyConfig.PER_RECIPIENT_DECAY.set(true);
    }

    private Boss spawn() {
        // The mob is added to the overworld without a set position, so its distance to each player
        // comes from where the players are placed.
        Boss boss = TYPE.create(server.overworld());
        server.overworld().addFreshEntity(boss);
        return boss;
    }

    private ServerPlayer player(String name, double x) {
        // Extra players are placed on the host's server and moved along x. Tests use 0 or 5 for
        // nearby players and 100 for one that is too far to share.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), name));
        server.getPlayerList().placeNewPlayer(player);
        player.setPos(x, 0, 0);
        return player;
    }

    private static void kill(LivingEntity victim, ServerPlayer killer) {
        // The killer is both the direct and the causing entity, so the kill is credited to it.
        // 1.0E9 damage makes sure one hit kills.
        victim.hurt(killer.damageSources().source(DamageTypes.PLAYER_ATTACK, killer, killer), 1.0E9F);
    }

    private static double gained(LivingEntity player) {
        // Subtracting 100 turns the base value into the amount gained, since the tests treat 100
        // as the starting max magicule. Gains add up over several kills in one test.
        return player.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue() - 100;
    }

    @Test
    void normalKillEpIsMultipliedByTheBaseKillMultiplier() {
        kill(spawn(), host);
        // A tenth of the victim's 200 base EP, times the default multiplier of 2, into each pool.
        assertEquals(40, gained(host));
        // The aura pool gets the same 40, going from 100 to 140.
        assertEquals(140, host.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue());
    }

    @Test
    void pvpKillRewardIsCappedByTheVictimsDeathPenaltyTier() {
        ServerPlayer strong = player("Milim", 0);
        // The value is set 100 short, so the victim's EP comes to the round 1,000,000 that the
        // assertion uses.
        EnergyHelper.setMaxMagicule(strong, 1.0E6 - 100);
        kill(strong, host);
        // 1,000,000 base EP is in the third tier, which pays a quarter of the rule's share.
        assertEquals(1.0E6 * 0.25 * 2 * 0.1, gained(host), 1.0E-6);

        // A rule of 0 turns the cap off.
        server.getGameRules().getRule(TensuraGameRules.EP_DEATH_PENALTY).set(0, server);
        // A second victim of the same EP, killed with the cap off.
        ServerPlayer other = player("Carrion", 0);
        EnergyHelper.setMaxMagicule(other, 1.0E6 - 100);
        kill(other, host);
        // 1,000,000 × 0.25 × 2 × 0.1 = 50,000 from the first kill, plus 1,000,000 × 2 × 0.1 =
        // 200,000 uncapped from this one, 250,000 in all.
        assertEquals(1.0E6 * 0.25 * 2 * 0.1 + 1.0E6 * 2 * 0.1, gained(host), 1.0E-6);
    }

    @Test
    void epOnKillPayloadPreviewsTheKillWithTheNightmareBossReward() {
        Boss boss = spawn();
        BossRewards.put(BOSS, new BossRewards.RewardEntry(1000, true));
        // The client has no answer yet, so it returns null. The answer arrives on the next client
        // tick.
        assertEquals(null, EpOnKillClient.gain(boss));
        minecraft.tick();
        // The kill's 40 per pool and a tenth of the boss's 1000 reward EP.
        assertEquals(new KillGain(140, 140), EpOnKillClient.gain(boss));

        BossRewards.put(BOSS, new BossRewards.RewardEntry(1000, false));
        // With the entry's flag false the preview leaves the reward out, and the kill pays the
        // same 40 the preview shows.
        assertEquals(new KillGain(40, 40), EpOnKill.preview(host, boss));
        kill(boss, host);
        assertEquals(40, gained(host));
    }

    /** Kills a 4,000 EP mob spawned as {@code type}; the host must gain what the preview said. */
    private void previewIsPaid(MobSpawnType type) {
        Boss mob = spawn();
        // 3,900 is set so that, with 100 more, the mob's EP comes to the 4,000 named above.
        EnergyHelper.setMaxMagicule(mob, 3_900);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(mob)).setSpawnType(type);
        // Both pools are read before the kill, because earlier calls in the same test have already
        // raised them.
        double magicule = gained(host), aura = host.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue();
        KillGain preview = EpOnKill.preview(host, mob);
        kill(mob, host);
        // The gains are cut to whole numbers before comparing, to match the record's integer
        // fields.
        assertEquals(new KillGain((int) (host.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue() - aura),
                (int) (gained(host) - magicule)), preview);
    }

    @Test
    void epOnKillPreviewIsWhatTheKillPays() {
        previewIsPaid(MobSpawnType.NATURAL);
        // A stronger killer's diminishing returns cut the pay, and a spawner's mob pays a tenth.
        EnergyHelper.setMaxMagicule(host, 20_000);
        // The same 4,000 EP mob, killed by a host now at 20,000 magicule, so its pay is smaller.
        previewIsPaid(MobSpawnType.NATURAL);
        previewIsPaid(MobSpawnType.SPAWNER);
    }

    @Test
    void partyKillEpIsSplitAmongMembersWhoDealtDamageAndEachSeesTheActionBar() {
        // Split mode with recent damage required: only members who hit the victim get a share.
        PartyConfig.MODE.set(PartyConfig.Mode.SPLIT);
        PartyConfig.REQUIRE_RECENT_DAMAGE.set(true);
        ServerPlayer helper = player("Shion", 5);
        // Both helpers stand 5 blocks away, so distance doesn't separate them; only the helper's
        // hit does.
        ServerPlayer idle = player("Gobta", 5);
        Team party = FTBTeamsAPI.api().getManager().createParty(host);
        party.setRank(helper.getUUID(), TeamRank.MEMBER);
        party.setRank(idle.getUUID(), TeamRank.MEMBER);

        Boss boss = spawn();
        // A single point of damage is enough to count the helper as a recent damager.
        boss.hurt(helper.damageSources().source(DamageTypes.PLAYER_ATTACK, helper, helper), 1);
        // The analysis HUD previews the share too.
        assertEquals(20, EpOnKill.preview(host, boss).magiculeEp());
        kill(boss, host);
        // The kill's 40 is split evenly between host and helper: 20 each.
        assertEquals(20, gained(host));
        assertEquals(20, gained(helper));
        assertEquals(0, gained(idle));

        // Action bar messages are checked after a server tick, and each shows the whole 40 and the
        // count of sharers.
        server.tickServer();
        for (ServerPlayer member : new ServerPlayer[] {host, helper}) {
            assertTrue(member.connection.sent().stream().anyMatch(packet ->
                    packet.toString().equals("[action bar] +40 EP from your party's kill (2 sharing)")), member.getName().getString());
        }
        // The idle member got no share, so no action bar at all.
        assertTrue(idle.connection.sent().stream().noneMatch(packet -> packet.toString().startsWith("[action bar]")));
    }

    @Test
    void sharedKillsPayNearbyMembersTheirOwnAmountButOnlyTheKillerSoulPoints() {
        ServerPlayer veteran = player("Benimaru", 5);
        // 100 blocks away, beyond the sharing range; the veteran at 5 is within it.
        ServerPlayer away = player("Souei", 100);
        Team party = FTBTeamsAPI.api().getManager().createParty(host);
        party.setRank(veteran.getUUID(), TeamRank.MEMBER);
        party.setRank(away.getUUID(), TeamRank.MEMBER);
        // The veteran starts far stronger than the host, so its own decay cuts its share.
        EnergyHelper.setMaxMagicule(veteran, 10_000);

        kill(spawn(), host);
        assertEquals(40, gained(host));
        // The veteran's diminishing returns pay a tenth; the one far away gets nothing.
        assertEquals(10_000 + 4, veteran.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue(), 1.0E-6);
        assertEquals(0, gained(away));
        assertEquals(1, TensuraStorages.getExistenceFrom(host).getSoulPoints());
        // Shared kills give EP only; soul points go to the killer.
        assertEquals(0, TensuraStorages.getExistenceFrom(veteran).getSoulPoints());

        // Without per-recipient decay everyone is paid the killer's number, which now has decayed
        // as the killer's EP grew to 280.
        PartyConfig.PER_RECIPIENT_DECAY.set(false);
        kill(spawn(), host);
        // 40 × 200 / 280 ≈ 28.57, the killer's pay after its own EP has risen from 200 to 280.
        double paid = 40 * 200.0 / 280;
        assertEquals(40 + paid, gained(host), 1.0E-6);
        assertEquals(10_000 + 4 + paid, veteran.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue(), 1.0E-6);

        // A player kill is not shared.
        kill(player("Hinata", 0), host);
        assertEquals(10_000 + 4 + paid, veteran.getAttribute(TensuraAttributes.MAX_MAGICULE).getBaseValue(), 1.0E-6);
        // The player kill raises the host from 1 to 3 soul points, while the veteran's EP and soul
        // points stay where they were.
        assertEquals(3, TensuraStorages.getExistenceFrom(host).getSoulPoints());
        assertEquals(0, TensuraStorages.getExistenceFrom(veteran).getSoulPoints());
    }
}
