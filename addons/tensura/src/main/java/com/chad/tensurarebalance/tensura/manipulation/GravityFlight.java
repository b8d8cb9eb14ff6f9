/*
 * Runs a timed Gravity Manipulation flight window for players and keeps it charged and ended. A
 * skill press goes to handlePress, which opens or closes the window; tick then drains magicule
 * every server tick and calls stop when any condition fails, and stop sets a recovery cooldown and
 * takes back flight. State lives in three long values in player persistent data, written both at
 * the root and under "PlayerPersisted" and read as the larger of the two. Flight from other
 * sources, found by otherFlight, is never revoked here.
 */
package com.chad.tensurarebalance.tensura.manipulation;

import com.chad.tensurarebalanced.manipulation.ManipulationConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class GravityFlight {
   public static final String SKILL_ID = "tensura:gravity_manipulation";
   private static final String UNTIL = "trb.gravity_flight_until";
   private static final String RECOVERY = "trb.gravity_flight_recovery_until";
   private static final String KNOWN = "trb.gravity_flight_policy_seen";
   /**
    * Holds the player whose canFlyLegit check is running on this thread, so code reached from
    * inside that check can detect it through checkingOtherFlight.
    */
   private static final ThreadLocal<Player> OTHER_FLIGHT_CHECK = new ThreadLocal<>();

   private GravityFlight() {}

   public static void register() {
      // Lowest priority lets this run after other post-tick listeners, so it sees the final mayfly
      // state for the tick.
      NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, PlayerTickEvent.Post.class, event -> tick(event.getEntity()));
      NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> stop(event.getEntity()));
      NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> stop(event.getEntity()));
      NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> stop(event.getEntity()));
      NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> { if (event.getEntity() instanceof Player player) stop(player); });
      NeoForge.EVENT_BUS.addListener((PlayerEvent.Clone event) -> {
         stop(event.getOriginal());
         // The new body keeps the later recovery time and the seen flag of either copy, but never
         // starts with an open flight window.
         write(event.getEntity(), RECOVERY, Math.max(read(event.getOriginal(), RECOVERY), read(event.getEntity(), RECOVERY)));
         write(event.getEntity(), UNTIL, 0L);
         write(event.getEntity(), KNOWN, Math.max(read(event.getOriginal(), KNOWN), read(event.getEntity(), KNOWN)));
      });
      NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> event.getServer().getPlayerList().getPlayers().forEach(GravityFlight::stop));
   }

   private static long now(Player player) {
      // Overworld time is shared by all dimensions, so stored deadlines stay valid when the player
      // changes level; a player with no server falls back to its own level's clock.
      return player.getServer() == null ? player.level().getGameTime() : player.getServer().overworld().getGameTime();
   }

   private static CompoundTag persisted(Player player) {
      CompoundTag root = player.getPersistentData();
      if (!root.contains("PlayerPersisted")) root.put("PlayerPersisted", new CompoundTag());
      return root.getCompound("PlayerPersisted");
   }

   private static long read(Player player, String key) {
      // Taking the larger copy means a value kept under either location survives even if the other
      // copy was lost or reset.
      return Math.max(player.getPersistentData().getLong(key), persisted(player).getLong(key));
   }

   private static void write(Player player, String key, long value) {
      player.getPersistentData().putLong(key, value);
      persisted(player).putLong(key, value);
   }

   public static long flightRemaining(Player player) {
      return Math.max(0L, read(player, UNTIL) - now(player));
   }

   public static long recoveryRemaining(Player player) {
      return Math.max(0L, read(player, RECOVERY) - now(player));
   }

   public static double upkeepPerSecond(LivingEntity entity) {
      double max = EnergyHelper.getMaxMagicule(entity);
      // Non-finite or negative maximum magicule counts as zero, so the configured floor then
      // applies; for example a maximum of 10000 with a fraction of 0.01 costs 100 per second, or 5
      // per tick.
      return Math.max(ManipulationConfig.gravityUpkeepFloor(), (Double.isFinite(max) ? Math.max(0D, max) : 0D) * ManipulationConfig.gravityUpkeepFraction());
   }

   private static boolean payUpkeep(ServerPlayer player) {
      if (player.isCreative() || player.isSpectator()) return true;
      IExistence ep = TensuraStorages.getExistenceFrom(player);
      double upkeep = upkeepPerSecond(player) / 20D;
      double reserve = ep.getMagicule();
      // The small tolerance lets a reserve that equals the cost up to rounding still pay; a
      // shortfall returns false and the caller ends flight.
      if (!Double.isFinite(reserve) || reserve + 1.0E-7D < upkeep) return false;
      ep.setMagicule(Math.max(0D, reserve - upkeep));
      ep.markDirty();
      return true;
   }

   public static boolean checkingOtherFlight(LivingEntity entity) {
      return OTHER_FLIGHT_CHECK.get() == entity;
   }

   public static boolean nativeGravityPermission(LivingEntity entity) {
      // Non-server players and a disabled feature are always allowed; otherwise the native gravity
      // flight is allowed only while a window is open.
      return !(entity instanceof ServerPlayer player) || !ManipulationConfig.gravityEnabled() || flightRemaining(player) > 0L;
   }

   public static boolean otherFlight(Player player) {
      if (player.isCreative() || player.isSpectator()) return true;
      if (player.getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT) > 0D) return true;
      CompoundTag data = player.getPersistentData();
      if (data.getBoolean("ascension:timeless_mage_flight") || data.getBoolean("TensuraMoreOverlordDragonBodyFlight")) return true;
      for (String effectId : new String[]{"trnightmare:beastgod", "trnightmare:liberation",
              "mysticism:awakened_foresight", "mysticism:revenants_horror"}) {
         Optional<Holder.Reference<MobEffect>> effect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(effectId));
         if (effect.isPresent() && player.hasEffect(effect.get())) return true;
      }
      // Mark the player so nested flight checks can tell they are running inside this one
      Player previous = OTHER_FLIGHT_CHECK.get();
      OTHER_FLIGHT_CHECK.set(player);
      try {
         return SkillUtils.canFlyLegit(player);
      } finally {
         // Restoring the previous marker keeps an outer check marked when calls nest, and removing
         // it when none existed leaves no thread-local value behind.
         if (previous == null) OTHER_FLIGHT_CHECK.remove();
         else OTHER_FLIGHT_CHECK.set(previous);
      }
   }

   public static boolean handlePress(ManasSkillInstance skill, LivingEntity owner, int slot) {
      // Returning false leaves the press unhandled by this class.
      if (!ManipulationConfig.gravityEnabled() || !(owner instanceof ServerPlayer player)
              || !SKILL_ID.equals(skill.getSkillId().toString())) {
         return false;
      }
      if (player.isCreative() || player.isSpectator()) return false;
      // An open window makes the press a toggle that ends flight.
      if (read(player, UNTIL) > 0L) {
         stop(player);
         return true;
      }
      // When another source grants flight, the press counts as handled only if the player already
      // may fly.
      if (otherFlight(player)) return player.getAbilities().mayfly;
      if (recoveryRemaining(player) > 0L) {
         // Remaining ticks round up to whole seconds, so 41 ticks gives (41 + 19) / 20 = 3.
         skill.setCoolDown((int) ((recoveryRemaining(player) + 19L) / 20L), slot);
         skill.markDirty();
         player.displayClientMessage(Component.translatable("tensura_rebalanced.gravity_flight.recovery",
                 (recoveryRemaining(player) + 19L) / 20L), true);
         return true;
      }
      if (player.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE))) return true;
      long expires = now(player) + ManipulationConfig.gravityFlightTicks();
      if (player.getAbilities().mayfly) {
         // A short positive deadline is needed because stop does nothing while the deadline is
         // zero; this way existing flight is revoked and recovery starts.
         write(player, UNTIL, now(player) + 1L);
         stop(player);
         return true;
      }
      if (EnergyHelper.isOutOfEnergy(player, skill, slot)) return true;
      write(player, KNOWN, 1L);
      write(player, UNTIL, expires);
      player.getAbilities().mayfly = true;
      player.getAbilities().flying = true;
      skill.addMasteryPoint(player);
      skill.markDirty();
      player.onUpdateAbilities();
      player.playNotifySound(TensuraSoundEvents.BUFF_ACTIVATE.get(), TensuraSkill.ABILITY_SOUND, 1F, 1F);
      return true;
   }

   private static void revoke(Player player) {
      if (otherFlight(player)) return;
      player.getAbilities().mayfly = false;
      player.getAbilities().flying = false;
      player.onUpdateAbilities();
   }

   public static void stop(Player player) {
      // Stopping only an open window keeps repeated calls from pushing recovery further out.
      if (player.level().isClientSide() || read(player, UNTIL) <= 0L) return;
      write(player, UNTIL, 0L);
      write(player, KNOWN, 1L);
      // An existing later recovery time is never shortened.
      long availableAt = Math.max(read(player, RECOVERY), now(player) + ManipulationConfig.gravityRecoverySeconds() * 20L);
      write(player, RECOVERY, availableAt);
      SkillAPI.getSkillsFrom(player).getSkill(ResourceLocation.parse(SKILL_ID)).ifPresent(skill -> {
         // The cooldown is set on slot 0 because the press slot is not known here.
         skill.setCoolDown((int) ((availableAt - now(player) + 19L) / 20L), 0);
         skill.markDirty();
      });
      revoke(player);
      if (player instanceof ServerPlayer server) server.playNotifySound(TensuraSoundEvents.BUFF_DEACTIVATE.get(), TensuraSkill.ABILITY_SOUND, 1F, 1F);
   }

   private static void tick(Player raw) {
      if (!(raw instanceof ServerPlayer player)) return;
      // Disabling the feature clears any open window without applying recovery.
      if (!ManipulationConfig.gravityEnabled()) { write(player, UNTIL, 0L); return; }
      long until = read(player, UNTIL);
      // Losing the skill ends an open window below.
      boolean known = SkillAPI.getSkillsFrom(player).getSkill(ResourceLocation.parse(SKILL_ID)).isPresent();
      if (until > 0L) {
         if (!player.isAlive() || player.isRemoved() || !known || !player.getAbilities().mayfly
                 || now(player) >= until || otherFlight(player)
                 || player.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE))
                 || !payUpkeep(player)) {
            stop(player);
            return;
         }
         long left = until - now(player);
         // Equality fires the warning once, five seconds before the end, since time moves one tick
         // per server tick.
         if (left == 100L) {
            player.displayClientMessage(Component.translatable("tensura_rebalanced.gravity_flight.warning"), true);
         }
         return;
      }
      // A player who already may fly through this skill, before the seen flag was ever set, gets
      // one full window instead of losing flight at once.
      if (known && player.getAbilities().mayfly && !otherFlight(player) && recoveryRemaining(player) <= 0L
              && read(player, KNOWN) == 0L) {
         write(player, UNTIL, now(player) + ManipulationConfig.gravityFlightTicks());
         write(player, KNOWN, 1L);
      }
      if (known) write(player, KNOWN, 1L);
   }
}
