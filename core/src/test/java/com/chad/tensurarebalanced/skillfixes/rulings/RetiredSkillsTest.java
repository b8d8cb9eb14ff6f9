/*
 * Checks how retired skills are handled. Grants and fusions are refused, retired skills are kept
 * out of the Shub Niggurath warehouse and gift lists, a copy from another namespace meets a
 * retired prerequisite, and unique claims do not newly hand out a retired skill. Each test gets
 * its own world and player from TestWorld and leaves it afterwards. The three ultimate skills are
 * registered as static fields through the imported helper.
 */
package com.chad.tensurarebalanced.skillfixes.rulings;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.chad.tensurarebalanced.TestWorld.learn;
import static com.chad.tensurarebalanced.TestWorld.skill;

import com.chad.tensurarebalanced.TestWorld;
import com.chad.tensurarebalanced.progression.UniqueClaims;
import com.foxablazeultimate.ability.skill.beelzebub.BeelzebubFusion;
import com.foxablazeultimate.ability.skill.shubniggurath.ShubNiggurathEvolution;
import com.foxablazeultimate.ability.skill.shubniggurath.ShubNiggurathWarehouse;
import com.github.hvnbael.trnightmare.friendship.mobs.VeldoraFriendship;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RetiredSkillsTest {
    /**
     * Two of these ids share the name beelzebuth, one under foxablazeultimate and one under
     * elitetensura.
     */
    private static final Skill BEELZEBUTH = skill("foxablazeultimate:beelzebuth", new Skill(Skill.SkillType.ULTIMATE));
    private static final Skill ELITE_BEELZEBUTH = skill("elitetensura:beelzebuth", new Skill(Skill.SkillType.ULTIMATE));
    private static final Skill AZATHOTH = skill("foxablazeultimate:azathoth", new Skill(Skill.SkillType.ULTIMATE));

    private TestWorld world;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        world = new TestWorld("retired");
        player = world.player;
    }

    @AfterEach
    void leave() {
        world.leave();
    }

    @Test
    void retiredVeldoraGrantIsRefusedWithItsMessage() {
        // The Veldora skill is not registered at this point, and the refusal is looked for among
        // the sent packets by their string form.
        VeldoraFriendship.tryGrantVeldoraUltimate(player);
        assertTrue(player.connection.sent().stream().map(String::valueOf).toList()
                .contains("[action bar] Veldora, Lord of Storms is retired: the friendship grants no ultimate."));

        // Once the skill id exists in the registry, the same call grants the skill.
        ManasSkill veldora = skill("trnightmare:veldora_lord_of_storms", new Skill(Skill.SkillType.ULTIMATE));
        VeldoraFriendship.tryGrantVeldoraUltimate(player);
        assertTrue(SkillAPI.getSkillsFrom(player).getSkill(veldora).isPresent());
    }

    @Test
    void beelzebubFusionStopsWhileEitherSpellingIsDisabled() {
        BeelzebubFusion.tryFuse(player);
        assertFalse(SkillAPI.getSkillsFrom(player).getSkill(BEELZEBUTH).isPresent());
    }

    @Test
    void shubNeitherStocksRetiredSkillsNorAsksForThem() {
        assertFalse(ShubNiggurathWarehouse.isWarehouseEligibleSkill(BEELZEBUTH));
        assertFalse(ShubNiggurathWarehouse.isGiftableUltimateSkill(BEELZEBUTH));
        assertTrue(ShubNiggurathWarehouse.isGiftableUltimateSkill(AZATHOTH));

        // The retired prerequisite is met by elitetensura's copy.
        learn(player, ELITE_BEELZEBUTH).setMastery(100);
        // After the elitetensura copy is learned at mastery 100, both checks on the
        // foxablazeultimate skill pass.
        assertTrue(ShubNiggurathEvolution.hasPermanentSkill(player, BEELZEBUTH));
        assertTrue(ShubNiggurathEvolution.getPermanentMastered(player, BEELZEBUTH));
    }

    @Test
    void retiredSkillIsNotNewlyLearned() {
        // A player without the skill gets false, and the same call returns true once the skill is
        // already learned.
        assertFalse(UniqueClaims.acquirePending(player, BEELZEBUTH.createDefaultInstance()));
        learn(player, BEELZEBUTH);
        assertTrue(UniqueClaims.acquirePending(player, BEELZEBUTH.createDefaultInstance()));
    }
}
