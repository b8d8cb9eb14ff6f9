/*
 * Adds supersede and stacking lines to a skill's numbers display, and only for skills the viewer
 * owns. handles accepts an owned skill when its id is in the stacking table or SupersedeRules
 * reports it superseded. lines asks SupersedeRules for the active successor. If there is one, it
 * emits two lines naming it, then that successor's own cost lines from a CostProvider run under
 * the same viewer. If there is none, it falls back to a single line naming the owned stacking
 * partner. Every string is a translatable component resolved with getString.
 */
package com.chad.tensurarebalanced.skillnumbers.provider;

import com.chad.tensurarebalanced.skillnumbers.NumbersContext;
import com.chad.tensurarebalanced.supersede.SupersedeRules;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads the supersede edges in both directions.
 *
 * On a skill that an owned skill has superseded, the lines name the active
 * successor and list that successor's cost lines.
 *
 * On a skill that stacks rather than supersedes, the line names the owned
 * partner it pairs with.
 *
 * On anything else the provider declines and nothing renders.
 */
public final class SupersededProvider implements NumberProvider {

    /** Skills that stack with each other instead of superseding, in both directions. */
    private static final Map<String, String> STACKS_WITH = Map.of(
            "tensura:spatial_manipulation", "tensura:spatial_domination",
            "tensura:spatial_domination", "tensura:spatial_manipulation",
            "tensura:gravity_manipulation", "tensura:gravity_domination",
            "tensura:gravity_domination", "tensura:gravity_manipulation");

    /**
     * Used only to produce the successor's cost lines inside lines.
     */
    private final CostProvider costs = new CostProvider();

    @Override
    public boolean handles(NumbersContext context) {
        // Unowned skills are declined before either table or rule is checked.
        if (!context.owned()) {
            return false;
        }
        String id = context.skillId().toString();
        // A stacking id is accepted even when the partner is not owned, in which case stackingLine
        // adds nothing.
        return STACKS_WITH.containsKey(id)
                || SupersedeRules.isSuperseded(context.viewer(), context.skillId());
    }

    @Override
    public String summary(NumbersContext context) {
        ManasSkillInstance successor = SupersedeRules.activeSuccessor(
                context.viewer(), context.skillId());
        // Stacking skills and skills with no active successor get no summary.
        return successor == null ? null
                : translate("tensura_rebalanced.supersede.summary", name(successor));
    }

    @Override
    public void lines(NumbersContext context, List<String> out) {
        ManasSkillInstance successor = SupersedeRules.activeSuccessor(
                context.viewer(), context.skillId());
        // Without an active successor, the stacking line is the only possible output, and it may
        // be none.
        if (successor == null) {
            stackingLine(context, out);
            return;
        }
        String successorName = name(successor);
        out.add(translate("tensura_rebalanced.supersede.line.active", successorName));
        out.add(translate("tensura_rebalanced.supersede.line.press", successorName));

        // The successor's own cost lines, each prefixed with its name.
        List<String> successorLines = new ArrayList<>();
        // Same viewer but the successor's id, so CostProvider treats it as the skill being viewed.
        NumbersContext successorContext = NumbersContext.of(
                context.viewer(), successor.getSkillId());
        try {
            if (costs.handles(successorContext)) {
                costs.lines(successorContext, successorLines);
            }
        } catch (RuntimeException | LinkageError ignored) {
            // A failing cost provider, including a LinkageError, drops any partial lines so the
            // successor adds none, while the two name lines already added stay.
            successorLines.clear();
        }
        for (String line : successorLines) {
            // Each cost line is wrapped with the successor's name, so a cost line "X" becomes
            // successor_numbers(name, "X").
            out.add(translate("tensura_rebalanced.supersede.line.successor_numbers",
                    successorName, line));
        }
    }

    private void stackingLine(NumbersContext context, List<String> out) {
        // Ids outside the stacking table give null and add nothing.
        String partnerId = STACKS_WITH.get(context.skillId().toString());
        if (partnerId == null) {
            return;
        }
        ResourceLocation partnerRl = ResourceLocation.tryParse(partnerId);
        if (partnerRl == null) {
            return;
        }
        ManasSkillInstance partner = context.other(partnerRl).orElse(null);
        // The partner must be present on the viewer and have mastery of zero or more.
        if (partner == null || partner.getMastery() < 0) {
            return;
        }
        out.add(translate("tensura_rebalanced.supersede.line.stacks", name(partner)));
    }

    private static String name(ManasSkillInstance instance) {
        try {
            return instance.getSkill().getChatDisplayName(false).getString();
        } catch (RuntimeException | LinkageError e) {
            // Falls back to the id path, so "tensura:gravity_domination" shows as
            // "gravity_domination".
            return instance.getSkillId().getPath();
        }
    }

    private static String translate(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }
}
