package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.util.SkillBlacklistBridge;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * The skills that are retired, so that nothing stocks, gifts, books or newly teaches them.
 *
 * <p>foxablazeultimate's Beelzebuth is retired for good: elitetensura's copy takes its place,
 * which is why Shub-Niggurath's prerequisite is looked up as that copy. Its fusion goes by both
 * spellings of the id, so both are retired. Any skill disabled by config is retired as well,
 * the way the Beelzebub fusion and the Veldora friendship grant treat a disabled skill.
 */
public final class RetiredSkills {

    private static final Set<ResourceLocation> RETIRED = Set.of(
            ResourceLocation.fromNamespaceAndPath("foxablazeultimate", "beelzebuth"),
            ResourceLocation.fromNamespaceAndPath("foxablazeultimate", "beelzebub"));

    private RetiredSkills() {
    }

    /** Whether the skill with this registry id is retired; null (an unregistered skill) is not. */
    public static boolean isRetired(ResourceLocation id) {
        return id != null && (RETIRED.contains(id) || SkillBlacklistBridge.isDisabled(id));
    }
}
