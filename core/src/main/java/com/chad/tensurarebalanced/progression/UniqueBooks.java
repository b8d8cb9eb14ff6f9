/*
 * Links skill study books to a server-wide reservation of Unique skills. resolve turns a study
 * book into a concrete skill book, and when the pick is a Unique it reserves it through
 * UniqueClaims and stores the reservation UUID under TOKEN in the stack's custom data. use later
 * checks that UUID before letting the book's own action run. A book that already carries the UUID
 * is returned unchanged, so resolving it again never reserves a second time. When UniqueClaims is
 * off for the server, both methods leave the book's normal behaviour alone.
 */
package com.chad.tensurarebalanced.progression;

import com.chad.tensurarebalanced.skillfixes.rulings.RetiredSkills;
import com.sjyueluo.tensura_skill_books.TensuraSkillBooksConfig;
import com.sjyueluo.tensura_skill_books.catalog.SkillCatalog;
import com.sjyueluo.tensura_skill_books.catalog.SkillCategory;
import com.sjyueluo.tensura_skill_books.catalog.SkillEntry;
import com.sjyueluo.tensura_skill_books.reward.SkillRewardSelector;
import com.sjyueluo.tensura_skill_books.util.SkillItemNbt;
import com.sjyueluo.tensura_skill_books.util.StudyBookStackFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class UniqueBooks {
    /**
     * Custom-data key that holds the reservation UUID.
     */
    public static final String TOKEN = "trb_unique_reservation";
    /**
     * Matches by the item's registry id, so only that single book item counts.
     */
    public static boolean isBook(ItemStack stack) { return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals("tensura_skill_books:skill_study_book"); }
    /**
     * Returns the same stack, a new book for one skill, or ItemStack.EMPTY when no skill can be
     * given or reserved.
     */
    public static ItemStack resolve(ServerLevel level, ItemStack stack) {
        if (!UniqueClaims.enabled(level.getServer())
                || !isBook(stack)) return stack;
        if (stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().hasUUID(TOKEN)) return stack;
        ResourceLocation exact = SkillItemNbt.getSkillId(stack);
        SkillCategory category = SkillItemNbt.getRandomCategory(stack);
        // Only ALL and UNIQUE random books are handled; a book of any other category without an
        // exact skill is returned as it is.
        boolean random = category == SkillCategory.ALL || category == SkillCategory.UNIQUE;
        if (exact == null && !random) return stack;
        List<SkillEntry> eligible = new ArrayList<>();
        // For an exact book, the list holds at most that skill. For a random book, the skill also
        // needs an enabled category, permission and a positive weight; an ALL book rolls among
        // every skill, not only the Uniques.
        for (SkillEntry skill : SkillCatalog.all()) if ((category == SkillCategory.ALL || UniqueClaims.isUnique(skill.id())) && !RetiredSkills.isRetired(skill.id()) && UniqueClaims.available(level.getServer(), skill.id()) && (exact != null ? skill.id().equals(exact) : category != null && TensuraSkillBooksConfig.randomBookEnabled(category) && TensuraSkillBooksConfig.randomSkillAllowed(skill.id()) && TensuraSkillBooksConfig.randomSkillWeight(skill.id()) > 0)) eligible.add(skill);
        // An exact book for a skill that is not a Unique is returned unchanged.
        if (exact != null && !UniqueClaims.isUnique(exact)) return stack;
        // When no skill can be given, the book is replaced by an empty stack.
        if (eligible.isEmpty()) return ItemStack.EMPTY;
        // A random book draws one entry by weight; an exact book takes its single match.
        SkillEntry skill = exact == null ? SkillRewardSelector.removeWeightedRandomEntry(level, eligible)
                : eligible.getFirst();
        if (skill == null) return ItemStack.EMPTY;
        // A roll that is not a Unique needs no reservation.
        if (!UniqueClaims.isUnique(skill.id())) return StudyBookStackFactory.skillBook(skill);
        // A null UUID means the reservation was not made, so the book is removed rather than given
        // without one.
        UUID book = UniqueClaims.reserve(level.getServer(), skill.id());
        if (book == null) return ItemStack.EMPTY;
        ItemStack replacement = StudyBookStackFactory.skillBook(skill);
        // The UUID goes into the new book's custom data; resolve and use read it back under TOKEN.
        CustomData.update(DataComponents.CUSTOM_DATA, replacement, tag -> tag.putUUID(TOKEN, book));
        return replacement;
    }
    /**
     * original is the book's own learning action. It runs at most once, and only when the checks
     * below allow it.
     */
    public static void use(ServerPlayer player, ItemStack stack, ResourceLocation skill, Runnable original) {
        if (!UniqueClaims.enabled(player.getServer()) || !UniqueClaims.isUnique(skill)) { original.run(); return; }
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A book without a UUID, such as one made before the feature was turned on, works only
        // while the Unique is still available.
        if (!tag.hasUUID(TOKEN)) { if (UniqueClaims.available(player.getServer(), skill)) original.run(); else refused(player); return; }
        UUID book = tag.getUUID(TOKEN);
        // A book with a UUID must still match a valid reservation, and it then runs original
        // through UniqueClaims.withBook.
        if (UniqueClaims.validBook(player.getServer(), skill, book)) UniqueClaims.withBook(player, skill, book, original); else refused(player);
    }
    /**
     * Passing true shows the text above the hotbar instead of in chat.
     */
    private static void refused(ServerPlayer player) { player.displayClientMessage(Component.literal("This Unique is already claimed, or this book's reservation has been released."), true); }
}
