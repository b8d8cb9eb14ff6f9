/*
 * Tests the Unique reroll scrolls: a stack of two owner-tagged paper scrolls handed out at a
 * player's first login, their use through a right-click event, and the operator command that
 * restores an Extra skill a reroll removed. use puts a stack in the main hand and posts the event,
 * so each check reads the returned event, the stack count and the learned skills. Each test gets a
 * fresh TestWorld, whose player already holds the scrolls in slot 0 when join returns.
 */
package com.chad.tensurarebalance.tensura.progression;

import static com.chad.tensurarebalance.tensura.TestWorld.learn;
import static com.chad.tensurarebalance.tensura.TestWorld.skill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.tensura.TestWorld;
import com.mojang.authlib.GameProfile;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.Skills;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UniqueRerollsTest {
    /**
     * Test-registered Unique that the first test gives up in the reroll; LAW is the Extra skill
     * that goes with it and is later restored by the command.
     */
    private static final Skill SEEKER = skill("tensura:seeker", new Skill(Skill.SkillType.UNIQUE));
    /** Two of the Unique skills the host registers as it starts and lists in the Unique tag it ships. */
    private static final ManasSkill COOK = SkillAPI.getSkillRegistry().get(ResourceLocation.parse("tensura:cook"));
    private static final ManasSkill GREED = SkillAPI.getSkillRegistry().get(ResourceLocation.parse("tensura:greed"));
    private static final Skill LAW = skill("tensura:law_manipulation", new Skill(Skill.SkillType.EXTRA));

    private TestWorld world;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        world = new TestWorld("rerolls");
        player = world.player;
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    /**
     * Returns the posted event itself, so callers can read whether a listener cancelled it and
     * with what result.
     */
    private PlayerInteractEvent.RightClickItem use(ItemStack scroll) {
        player.setMainHandItem(scroll);
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
    }

    /** T3: two owner-bound scrolls at the first login; one swaps Seeker for an unclaimed Unique, and the command gives back the Law it took. */
    @Test
    void scrollSwapsTheUniqueAndTheCommandRestoresTheSavedLaw() throws Exception {
        ItemStack scrolls = player.getInventory().getItem(0);
        assertTrue(scrolls.is(Items.PAPER));
        assertEquals(2, scrolls.getCount());
        // The Owner UUID in the stack's custom data binds the scrolls to this player.
        assertEquals(player.getUUID(), scrolls.get(DataComponents.CUSTOM_DATA).copyTag().getUUID("Owner"));

        learn(player, SEEKER);
        learn(player, LAW);
        PlayerInteractEvent.RightClickItem event = use(scrolls);
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.SUCCESS, event.getCancellationResult());
        Skills skills = SkillAPI.getSkillsFrom(player);
        List<String> held = skills.getLearnedSkills().stream().map(skill -> skill.getSkillId().toString()).toList();
        // The reroll outcome is random, so any one of three single-skill lists is accepted; each
        // of them leaves neither Seeker nor Law learned.
        assertTrue(List.of(List.of("tensura:anti_skill"), List.of("tensura:cook"), List.of("tensura:greed")).contains(held), held.toString());
        assertEquals(1, scrolls.getCount());

        // Permission level 2 runs the command as an operator; the source has no entity or output
        // attached.
        CommandSourceStack operator = new CommandSourceStack(player.server, null, 2);
        // The command returns 1 when it restored the saved Law for Rimuru, and the restored
        // instance carries the independent-grant flag.
        assertEquals(1, player.server.getCommands().getDispatcher().execute("tensura_rebalanced recover_reroll_derivative Rimuru", operator));
        ManasSkillInstance law = skills.getSkill(LAW).orElseThrow();
        assertTrue(law.getOrCreateTag().getBoolean("tensura_rebalanced_independent_grant"));
        // Running it again returns 0, since nothing saved is left to restore.
        assertEquals(0, player.server.getCommands().getDispatcher().execute("tensura_rebalanced recover_reroll_derivative Rimuru", operator));
    }

    @Test
    void scrollsGoOnlyToNewPlayersAndOnlyTheirOwnerRerollsSeveralUniquesOnlyWhenConfirmed() throws Exception {
        // After one tick a repeated login must not hand out a second stack: slot 0 still holds two
        // and slot 1 stays empty.
        world.tick(1);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(2, player.getInventory().getItem(0).getCount());
        assertTrue(player.getInventory().getItem(1).isEmpty());

        ServerPlayer veldora = new ServerPlayer(player.server, world.level, new GameProfile(UUID.randomUUID(), "Veldora"));
        player.server.getPlayerList().placeNewPlayer(veldora);
        learn(player, COOK);
        // Veldora received its own stack at its first login; the player now tries to use that
        // stack.
        ItemStack foreign = veldora.getInventory().getItem(0);
        use(foreign);
        assertEquals(2, foreign.getCount());
        // The refused use leaves the count at 2 and tells the player the scroll is someone else's.
        assertTrue(world.told("This reroll scroll belongs to another player."));

        ItemStack scroll = player.getInventory().getItem(0);
        // With Cook and Greed both learned, a plain use spends nothing; only with the shift key
        // held is the reroll confirmed and one scroll spent.
        learn(player, GREED);
        use(scroll);
        assertEquals(2, scroll.getCount());
        player.setShiftKeyDown(true);
        use(scroll);
        assertEquals(1, scroll.getCount());
        Skills skills = SkillAPI.getSkillsFrom(player);
        // The confirmed reroll replaced both Uniques with anti_skill alone.
        assertEquals(List.of("tensura:anti_skill"), skills.getLearnedSkills().stream().map(skill -> skill.getSkillId().toString()).toList());
        assertFalse(skills.getSkill(GREED).isPresent());
    }
}
