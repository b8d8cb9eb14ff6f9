/*
 * Tests the truly-unique rule, under which a Unique held by one player is refused to another, and
 * the reservation that resolving a Unique study book creates. A static block registers the skills
 * and adds them to the skill-book catalog once. Each test opens a fresh world and switches on
 * TensuraGameRules.TRULY_UNIQUE. It then probes SkillHelper.learnSkill, the reincarnation skill
 * list, UniqueBooks.resolve, the uniqueclaims command and UniqueClaims.available. The second test
 * shows that an unreadable player save keeps every lookup failing.
 */
package com.chad.tensurarebalanced.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.sjyueluo.tensura_skill_books.catalog.SkillCatalog;
import com.sjyueluo.tensura_skill_books.catalog.SkillCategory;
import com.sjyueluo.tensura_skill_books.catalog.SkillEntry;
import com.sjyueluo.tensura_skill_books.util.SkillItemNbt;
import com.sjyueluo.tensura_skill_books.util.StudyBookStackFactory;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UniqueClaimsTest {
    private static final ManasSkill SEEKER = unique("seeker");
    private static final ManasSkill TUNER = unique("tuner");
    private static final ResourceLocation SENSE = ResourceLocation.fromNamespaceAndPath("tensura", "sense_heat_source");

    static {
        // TUNER and SENSE are catalogued so study books can name them; SEEKER is not added.
        SkillCatalog.add(new SkillEntry(TUNER.getRegistryName(), SkillCategory.UNIQUE));
        Registry.register(SkillAPI.getSkillRegistry(), SENSE, new Skill(Skill.SkillType.COMMON));
        SkillCatalog.add(new SkillEntry(SENSE, SkillCategory.COMMON));
    }

    private final Minecraft minecraft = Minecraft.getInstance();

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    @Test
    void aHeldUniqueIsRefusedToASecondPlayerAndAReleasedBookFreesItsUnique() throws Exception {
        ServerPlayer rimuru = minecraft.startSingleplayer("unique-" + UUID.randomUUID(), "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        ServerPlayer veldora = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Veldora"));
        server.getPlayerList().placeNewPlayer(veldora);
        // Rimuru learns SEEKER straight through his skill storage, so he already holds it when the
        // rule is switched on.
        SkillAPI.getSkillsFrom(rimuru).learnSkill(SEEKER.createDefaultInstance());

        // Without the truly-unique rule a Unique can be held twice.
        assertTrue(SkillHelper.learnSkill(veldora, SEEKER.createDefaultInstance(), 0, null));
        // Veldora forgets SEEKER again, leaving Rimuru as its only holder.
        SkillAPI.getSkillsFrom(veldora).forgetSkill(SEEKER.getRegistryName());

        server.getGameRules().getRule(TensuraGameRules.TRULY_UNIQUE).set(true, server);
        // Twenty ticks pass after the rule change before the refusals are checked; the test relies
        // on the claims being in force by then.
        for (int tick = 0; tick < 20; tick++) server.tickServer();
        assertFalse(SkillHelper.learnSkill(veldora, SEEKER.createDefaultInstance(), 0, null));
        assertFalse(ReincarnationMenu.getReincarnationSkills(null, server.overworld(), true, veldora).contains(SEEKER));

        // A resolved book reserves its Unique until an operator releases the reservation.
        assertFalse(UniqueBooks.resolve(server.overworld(), StudyBookStackFactory.skillBook(
                new SkillEntry(TUNER.getRegistryName(), SkillCategory.UNIQUE))).isEmpty());
        // Nobody holds TUNER, so the refusal can only come from the reservation the resolved book
        // just made.
        assertFalse(SkillHelper.learnSkill(veldora, TUNER.createDefaultInstance(), 0, null));
        CommandSourceStack operator = server.createCommandSourceStack();
        // The release answers 1 when it removes a reservation and 0 when none is left. The failure
        // notice is expected second, after the reply to the first release.
        assertEquals(1, server.getCommands().getDispatcher().execute("uniqueclaims releaseBook tensura:tuner", operator));
        assertTrue(SkillHelper.learnSkill(veldora, TUNER.createDefaultInstance(), 0, null));
        assertEquals(0, server.getCommands().getDispatcher().execute("uniqueclaims releaseBook tensura:tuner", operator));
        assertTrue(operator.feedback().get(1).getString().startsWith("No unread-book reservation exists"));

        // With every Unique claimed, a book of all skills still rolls among the others.
        for (int tick = 0; tick < 20; tick++) server.tickServer();
        // A COMMON book becomes a random one: removing the SKILL key and setting RANDOM to ALL
        // makes the book choose its skill when resolved. With TUNER now held after the ticks
        // above, the roll is expected to land on SENSE.
        ItemStack anySkill = StudyBookStackFactory.skillBook(new SkillEntry(SENSE, SkillCategory.COMMON));
        CustomData.update(DataComponents.CUSTOM_DATA, anySkill, tag -> {
            tag.remove(SkillItemNbt.SKILL);
            tag.putString(SkillItemNbt.RANDOM, SkillCategory.ALL.name());
        });
        assertEquals(SENSE, SkillItemNbt.getSkillId(UniqueBooks.resolve(server.overworld(), anySkill)));
    }

    /** An unreadable player file refuses every lookup until the scan succeeds, not only the first. */
    @Test
    void anUnreadablePlayerFileKeepsRefusingLookups() throws Exception {
        minecraft.startSingleplayer("unique-" + UUID.randomUUID(), "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        Path players = server.getWorldPath(LevelResource.PLAYER_DATA_DIR);
        Files.createDirectories(players);
        // A file that is not a valid save sits among the player data, so any scan of that folder
        // reaches it.
        Files.writeString(players.resolve(UUID.randomUUID() + ".dat"), "not a save");
        server.getGameRules().getRule(TensuraGameRules.TRULY_UNIQUE).set(true, server);
        // Two lookups are made because a failed scan must not be remembered as a finished one;
        // each call has to throw again.
        for (int lookup = 0; lookup < 2; lookup++) {
            assertThrows(IllegalStateException.class, () -> UniqueClaims.available(server, SEEKER.getRegistryName()));
        }
    }

    private static ManasSkill unique(String name) {
        // Returns the skill already registered as tensura:<name>, or registers a new UNIQUE skill
        // under that id.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tensura", name);
        ManasSkill known = SkillAPI.getSkillRegistry().get(id);
        return known != null ? known : Registry.register(SkillAPI.getSkillRegistry(), id, new Skill(Skill.SkillType.UNIQUE));
    }
}
