/*
 * Tracks, for each unique skill id, which player UUIDs hold it and which book token reserves it,
 * saves both as world data on the overworld, and keeps Tensura's unique storage pointing at a
 * single owner. get loads or creates the data and, the first time per loaded instance, rebuilds
 * ownership from every saved player file. available, refuses and acquirePending check the owners,
 * the book reservations and Tensura's storage. A book redemption is passed through a thread-local
 * BookUse set by withBook, so only the matching server, player, skill and token can consume a
 * reservation. reconcile rebuilds one player's entries from their learned and pending skills, and
 * mirror writes each change into the storage and marks the data dirty.
 */
package com.chad.tensurarebalanced.progression;

import com.chad.tensurarebalanced.modules.CombinedModuleScope;
import com.chad.tensurarebalanced.skillfixes.rulings.RetiredLearnGate;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class UniqueClaims extends SavedData {
    /**
     * Skill id to every player recorded as holding it; a set because scans and reconciles can
     * record more than one holder, which refuses treats as blocking everyone.
     */
    private final Map<ResourceLocation, Set<UUID>> owners = new HashMap<>();
    /**
     * Skill id to the random token handed out by reserve; there is at most one reservation per
     * skill, and it is removed when redeemed or released.
     */
    private final Map<ResourceLocation, UUID> books = new HashMap<>();
    /**
     * Tokens for which markDiscovered has already returned true, so each token is announced only
     * once.
     */
    private final Set<UUID> announcedBooks = new HashSet<>();
    /**
     * Not saved, so every instance produced by load or the factory runs scanPlayers once; it is
     * reset to false when a scan fails.
     */
    private boolean scanned;

    public static synchronized UniqueClaims get(MinecraftServer server) {
        // Looks up the saved data under its key in the overworld's storage, creating an empty
        // instance or reading one through load on first access.
        UniqueClaims claims = server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(UniqueClaims::new, UniqueClaims::load, null), "tensura_rebalanced_unique_claims");
        // The flag is set before scanning because scanPlayers calls reconcile, which calls get
        // again; without this the lookup would start another scan recursively.
        if (!claims.scanned) {
            claims.scanned = true;
            claims.scanPlayers(server);
        }
        return claims;
    }

    public static boolean isUnique(ResourceLocation id) {
        // False for a null id, an id missing from the registry, or a registry entry that is not a
        // Tensura Skill.
        return id != null && SkillAPI.getSkillRegistry().get(id) instanceof Skill skill && skill.getType() == Skill.SkillType.UNIQUE;
    }

    public static boolean enabled(MinecraftServer server) {
        return server != null && server.overworld().getGameRules().getBoolean(TensuraGameRules.TRULY_UNIQUE);
    }

    public static synchronized boolean available(MinecraftServer server, ResourceLocation id) {
        // When the module is off for this id, the game rule is off or the skill is not unique,
        // nothing is restricted.
        if (!CombinedModuleScope.enabled(id) || !enabled(server) || !isUnique(id)) return true;
        UniqueClaims claims = get(server);
        // Free only when no player holds it, no book reserves it and Tensura's own storage lists
        // no owner.
        return !claims.owners.containsKey(id) && !claims.books.containsKey(id)
                && !TensuraStorages.getUniqueStorageFrom(server.overworld()).hasSkill(id);
    }

    public static synchronized boolean refuses(LivingEntity entity, ResourceLocation id) {
        // Non-players, disabled modules, the game rule being off and non-unique skills are never
        // refused.
        if (!CombinedModuleScope.enabled(id) || !(entity instanceof ServerPlayer player) || !enabled(player.getServer()) || !isUnique(id)) return false;
        UniqueClaims claims = get(player.getServer());
        Set<UUID> holders = claims.owners.get(id);
        // A recorded holder set blocks everyone except a sole holder; with holders {A, B}, even A
        // is refused.
        if (holders != null && (holders.size() != 1 || !holders.contains(player.getUUID()))) return true;
        UUID reservation = claims.books.get(id);
        // A reserved skill can only be taken inside withBook for this same server, player, skill
        // and the exact reserved token.
        if (reservation != null) {
            BookUse use = USING.get();
            return use == null || use.server != player.getServer() || !use.player.equals(player.getUUID())
                    || !use.skill.equals(id) || !use.token.equals(reservation);
        }
        // With no claim or reservation, Tensura's stored owner still blocks any other player.
        UUID legacyOwner = TensuraStorages.getUniqueStorageFrom(player.getServer().overworld()).getOwner(id);
        return legacyOwner != null && !legacyOwner.equals(player.getUUID());
    }

    /**
     * Returns true without recording anything when the skill is not gated; otherwise refuses
     * decides, and on success the player becomes a holder.
     */
    public static synchronized boolean acquirePending(ServerPlayer player, ResourceLocation id) {
        if (!CombinedModuleScope.enabled(id) || !enabled(player.getServer()) || !isUnique(id)) return true;
        if (refuses(player, id)) return false;
        UniqueClaims claims = get(player.getServer());
        claims.owners.computeIfAbsent(id, ignored -> new HashSet<>()).add(player.getUUID());
        BookUse use = USING.get();
        // A matching book redemption on this thread consumes the reservation, so the same book
        // cannot be redeemed again.
        if (use != null && use.server == player.getServer() && use.player.equals(player.getUUID())
                && use.skill.equals(id) && use.token.equals(claims.books.get(id))) {
            claims.books.remove(id);
        }
        claims.mirror(player.getServer(), id);
        return true;
    }

    public static synchronized boolean acquirePending(ServerPlayer player, ManasSkillInstance instance) {
        // A veto from RetiredLearnGate returns false before any unique-ownership check runs.
        if (RetiredLearnGate.refuses(SkillAPI.getSkillsFrom(player), instance)) {
            return false;
        }
        return acquirePending(player, instance.getSkillId());
    }

    /**
     * The id is not used: reconcile rebuilds the player's claims, so this claim drops only if the
     * skill is neither learned nor still pending.
     */
    public static synchronized void releasePending(ServerPlayer player, ResourceLocation id) {
        reconcile(player);
    }

    public static synchronized UUID reserve(MinecraftServer server, ResourceLocation id) {
        // Returns null when the rule is off or the skill is already taken or reserved.
        if (!enabled(server)) return null;
        if (!available(server, id)) return null;
        UniqueClaims claims = get(server);
        UUID token = UUID.randomUUID();
        claims.books.put(id, token);
        // With no holders, mirror writes the token itself as the storage owner, so Tensura's
        // storage also shows the skill as taken.
        claims.mirror(server, id);
        return token;
    }

    public static synchronized boolean validBook(MinecraftServer server, ResourceLocation id, UUID token) {
        // True only while this token is the current reservation; it becomes false after redemption
        // or releaseBook.
        return token.equals(get(server).books.get(id));
    }

    public static synchronized boolean markDiscovered(MinecraftServer server, ResourceLocation id, UUID token) {
        if (!enabled(server)) {
            return false;
        }
        UniqueClaims claims = get(server);
        // Set.add returns false for a token already announced, so a valid token yields true
        // exactly once.
        if (!token.equals(claims.books.get(id)) || !claims.announcedBooks.add(token)) {
            return false;
        }
        claims.setDirty();
        return true;
    }

    public static synchronized boolean releaseBook(MinecraftServer server, ResourceLocation id) {
        // Unlike reserve, this does not check the game rule; removing the reservation lets mirror
        // clear the storage if nobody holds the skill.
        UniqueClaims claims = get(server);
        if (claims.books.remove(id) == null) return false;
        claims.mirror(server, id);
        return true;
    }

    /**
     * The book redemption currently running on this thread, or null outside withBook.
     */
    private static final ThreadLocal<BookUse> USING = new ThreadLocal<>();
    // A book redemption running on this thread; it may take the skill its token reserved.
    private record BookUse(MinecraftServer server, UUID player, ResourceLocation skill, UUID token) {}

    /**
     * Saves and restores the outer BookUse so nested redemptions work, and the finally clears it
     * even when the action throws.
     */
    public static void withBook(ServerPlayer player, ResourceLocation id, UUID token, Runnable action) {
        BookUse previous = USING.get();
        USING.set(new BookUse(player.getServer(), player.getUUID(), id, token));
        try {
            action.run();
        } finally {
            if (previous == null) USING.remove();
            else USING.set(previous);
        }
    }

    public static synchronized void reconcile(LivingEntity entity) {
        // Does nothing for non-players, a missing server or when the game rule is off.
        if (!(entity instanceof ServerPlayer player) || player.getServer() == null || !enabled(player.getServer())) return;
        MinecraftServer server = player.getServer();
        UniqueClaims claims = get(server);
        Set<ResourceLocation> learned = new HashSet<>();
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (isUnique(instance.getSkillId()) && CombinedModuleScope.enabled(instance.getSkillId())) learned.add(instance.getSkillId());
        }
        // Skills waiting in the manual-learning pending list count as held, so they stay claimed
        // before they are learned.
        collectPending(player.getPersistentData(), learned);
        Set<ResourceLocation> dirty = new HashSet<>();
        for (var entry : claims.owners.entrySet()) {
            // Only skills whose module is enabled are released; claims on disabled skills are left
            // as they are.
            if (CombinedModuleScope.enabled(entry.getKey()) && !learned.contains(entry.getKey()) && entry.getValue().remove(player.getUUID())) {
                dirty.add(entry.getKey());
            }
        }
        // Empty holder sets are pruned so that containsKey in available and refuses means someone
        // really holds the skill.
        claims.owners.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        for (ResourceLocation id : learned) {
            if (claims.owners.computeIfAbsent(id, ignored -> new HashSet<>()).add(player.getUUID())) dirty.add(id);
            BookUse use = USING.get();
            // Same check as in acquirePending: a redemption that is running consumes its matching
            // reservation once the skill shows up as learned.
            if (use != null && use.server == server && use.player.equals(player.getUUID())
                    && use.skill.equals(id) && use.token.equals(claims.books.get(id))) {
                claims.books.remove(id);
                dirty.add(id);
            }
        }
        // Every learned id is mirrored even if unchanged, which repairs the storage if it drifted
        // from the claims.
        dirty.addAll(learned);
        for (ResourceLocation id : dirty) claims.mirror(server, id);
    }

    // Syncs Tensura's unique storage to the lowest claiming owner, falling back to the book reservation.
    private void mirror(MinecraftServer server, ResourceLocation id) {
        if (!CombinedModuleScope.enabled(id)) return;
        var storage = TensuraStorages.getUniqueStorageFrom(server.overworld());
        Set<UUID> holders = owners.get(id);
        // The lowest UUID in natural order wins so the choice is stable; with holders {B, A} where
        // A sorts first, A is written. With no holders, the book token is used, or null.
        UUID desired = holders == null || holders.isEmpty() ? books.get(id) : holders.stream().sorted().findFirst().orElseThrow();
        // The storage is only touched when its owner differs; a null target removes the skill from
        // the storage.
        if (!Objects.equals(desired, storage.getOwner(id))) {
            if (desired == null) storage.removeSkill(id);
            else storage.addSkill(id, desired);
        }
        // Marked dirty on every call, including when the storage already matched.
        setDirty();
    }

    private void scanPlayers(MinecraftServer server) {
        Path root = server.getWorldPath(LevelResource.PLAYER_DATA_DIR);
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.list(root)) {
                    // Only files ending in .dat are read, one compressed player compound each.
                    for (Path file : files.filter(path -> path.getFileName().toString().endsWith(".dat")).toList()) {
                        importPlayer(server, NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
                    }
                }
            }
            Path levelData = server.getWorldPath(LevelResource.LEVEL_DATA_FILE);
            if (Files.exists(levelData)) {
                // The player embedded in level data is read as well; when it is absent the empty
                // compound has no UUID and importPlayer returns at once.
                importPlayer(server, NbtIo.readCompressed(levelData, NbtAccounter.unlimitedHeap()).getCompound("Data").getCompound("Player"));
            }
        } catch (Exception exception) {
            // Any unreadable file aborts the scan. Continuing with partial data could hand out a
            // skill someone already holds, so the next lookup scans again.
            scanned = false;
            throw new IllegalStateException("Cannot establish offline Unique ownership; refusing to open a duplicate skill pool", exception);
        }
        // Online players are reconciled after the files, so their live skills replace whatever
        // their saved file said.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) reconcile(player);
        Set<ResourceLocation> repair = new HashSet<>(owners.keySet());
        repair.addAll(books.keySet());
        // Every skill that has holders or a reservation is mirrored once more so the storage
        // matches the rebuilt claims.
        for (ResourceLocation id : repair) mirror(server, id);
    }

    private void importPlayer(MinecraftServer server, CompoundTag data) {
        // Compounds without a UUID, such as an empty level-data player, are skipped.
        if (!data.hasUUID("UUID")) return;
        UUID player = data.getUUID("UUID");
        Set<ResourceLocation> learned = new HashSet<>();
        for (var skillNode : data.getCompound("ManasCoreStorage").getList("manascore_registry_storage", Tag.TAG_COMPOUND)) {
            CompoundTag storage = (CompoundTag) skillNode;
            // Only the ManasCore skill storage entry is read; other registry storages in the list
            // are ignored.
            if (!storage.getString("manascore_registry_storage_id").equals("manascore_skill:skill_storage")) continue;
            for (var skill : storage.getList("skills", Tag.TAG_COMPOUND)) {
                ResourceLocation id = ResourceLocation.tryParse(((CompoundTag) skill).getString("skill"));
                if (isUnique(id) && CombinedModuleScope.enabled(id)) learned.add(id);
            }
        }
        collectPending(data.getCompound("NeoForgeData"), learned);
        collectPending(data.getCompound("ForgeData"), learned);
        var storage = TensuraStorages.getUniqueStorageFrom(server.overworld());
        Set<ResourceLocation> dirty = new HashSet<>();
        // Skills that the storage currently assigns to this player are re-mirrored even if the
        // file no longer lists them, so stale ownership gets cleared.
        for (var entry : storage.getSkillMap().entrySet()) {
            if (entry.getValue().equals(player) && isUnique(entry.getKey())) dirty.add(entry.getKey());
        }
        // The player's previous claims are dropped before the ones from the file are added, so the
        // file replaces them rather than merging with them.
        for (var entry : owners.entrySet()) if (CombinedModuleScope.enabled(entry.getKey()) && entry.getValue().remove(player)) dirty.add(entry.getKey());
        owners.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        for (ResourceLocation id : learned) owners.computeIfAbsent(id, ignored -> new HashSet<>()).add(player);
        dirty.addAll(learned);
        for (ResourceLocation id : dirty) mirror(server, id);
    }

    private static void collectPending(CompoundTag data, Set<ResourceLocation> learned) {
        // Both tags are read with getCompound, which yields an empty compound when absent, so
        // missing data simply adds nothing.
        CompoundTag pending = data.getCompound("tensura_gui.manual_learning").getCompound("pending");
        for (String key : pending.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            // Only compound-valued keys that parse to an enabled unique skill count; unparsable
            // keys give null, which isUnique rejects.
            if (pending.contains(key, Tag.TAG_COMPOUND) && isUnique(id) && CombinedModuleScope.enabled(id)) learned.add(id);
        }
    }

    private static UniqueClaims load(CompoundTag tag, HolderLookup.Provider provider) {
        UniqueClaims claims = new UniqueClaims();
        // Owners are stored as flat (skill, owner) pairs; several pairs for the same skill are
        // regrouped into one set.
        for (var node : tag.getList("owners", Tag.TAG_COMPOUND)) {
            CompoundTag holder = (CompoundTag) node;
            ResourceLocation id = ResourceLocation.parse(holder.getString("skill"));
            claims.owners.computeIfAbsent(id, ignored -> new HashSet<>()).add(holder.getUUID("owner"));
        }
        for (var node : tag.getList("books", Tag.TAG_COMPOUND)) {
            CompoundTag book = (CompoundTag) node;
            claims.books.put(ResourceLocation.parse(book.getString("skill")), book.getUUID("token"));
        }
        for (var node : tag.getList("announcedBooks", Tag.TAG_INT_ARRAY)) {
            claims.announcedBooks.add(NbtUtils.loadUUID(node));
        }
        return claims;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag owned = new ListTag();
        ListTag reserved = new ListTag();
        owners.forEach((id, holders) -> holders.forEach(owner -> {
            CompoundTag holder = new CompoundTag();
            holder.putString("skill", id.toString());
            holder.putUUID("owner", owner);
            owned.add(holder);
        }));
        books.forEach((id, token) -> {
            CompoundTag book = new CompoundTag();
            book.putString("skill", id.toString());
            book.putUUID("token", token);
            reserved.add(book);
        });
        ListTag announced = new ListTag();
        announcedBooks.forEach(token -> announced.add(NbtUtils.createUUID(token)));
        tag.put("announcedBooks", announced);
        tag.put("owners", owned);
        tag.put("books", reserved);
        return tag;
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> event.getDispatcher().register(
                Commands.literal("uniqueclaims").requires(source -> source.hasPermission(2))
                        .then(Commands.literal("releaseBook")
                                .then(Commands.argument("skill", ResourceLocationArgument.id())
                                        .executes(context -> {
                                            ResourceLocation skill = ResourceLocationArgument.getId(context, "skill");
                                            boolean released = releaseBook(context.getSource().getServer(), skill);
                                            context.getSource().sendSuccess(() -> Component.literal(released
                                                    ? "Released the unread-book reservation for " + skill + ". Its old book can no longer be redeemed."
                                                    : "No unread-book reservation exists for " + skill + ". Learned skills are unchanged."), true);
                                            return released ? 1 : 0;
                                        })))));
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> {
            // Calling get at startup runs the player scan up front when the rule is on, so an
            // unreadable file fails at server start rather than at the first skill check.
            if (enabled(event.getServer())) get(event.getServer());
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> reconcile(event.getEntity()));
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> {
            // Reconciles each player once every 20 of their ticks, which is about once per second
            // at the normal tick rate.
            if (event.getEntity().tickCount % 20 == 0) reconcile(event.getEntity());
        });
    }
}
