/*
 * Keeps, for each server level, a saved map from block positions to the dragon that made a fire or
 * ice-spike block there, so that later contact with that block can be credited to that dragon.
 * Entries are keyed by the packed long of the position. They are dropped lazily by at once the
 * block is no longer fire or ice spikes, and are written to the level's saved data as a list of
 * origin tags, each of which also carries its position.
 */
package com.chad.tensurarebalance.iceandfire.dragon;

import com.iafenvoy.iceandfire.item.block.IceSpikesBlock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public final class DragonHazards extends SavedData {
    /**
     * The third Factory argument is the data-fixer type. Null means no data fixing is run when the
     * map is loaded.
     */
    private static final Factory<DragonHazards> FACTORY = new Factory<>(DragonHazards::new, DragonHazards::load, null);
    /**
     * Keys are BlockPos.asLong values, and put, remove, at, load and save all use that same
     * encoding.
     */
    private final Map<Long, DragonOrigin> entries = new HashMap<>();

    public static DragonHazards get(ServerLevel level) {
        // Returns the one instance for this level, which is loaded from its saved file or created
        // empty the first time. Each dimension therefore keeps its own map.
        return level.getDataStorage().computeIfAbsent(FACTORY, "tensura_iaf_dragon_hazards");
    }

    /**
     * Fire gives 0 and ice spikes give 1, which line up with the fire and ice element indices in
     * DragonOrigin and DragonRules. Any other block gives -1.
     */
    public static int kind(BlockState state) {
        if (state.getBlock() instanceof BaseFireBlock) return 0;
        if (state.getBlock() instanceof IceSpikesBlock) return 1;
        return -1;
    }

    public DragonOrigin at(ServerLevel level, BlockPos pos) {
        DragonOrigin origin = this.entries.get(pos.asLong());
        // When the block is gone, for example after the fire has burned out, the stale entry is
        // removed. This keeps a later fire or spike at the same spot from being credited to the
        // old dragon.
        if (origin != null && kind(level.getBlockState(pos)) < 0) {
            this.remove(pos);
            return null;
        }
        return origin;
    }

    public void put(BlockPos pos, DragonOrigin origin) {
        this.entries.put(pos.asLong(), origin);
        // Marking the data dirty makes the storage write this change at its next save.
        this.setDirty();
    }

    public void remove(BlockPos pos) {
        // The data is marked dirty only when an entry was really removed, so removing an unknown
        // position causes no save.
        if (this.entries.remove(pos.asLong()) != null) this.setDirty();
    }

    private static DragonHazards load(CompoundTag tag, HolderLookup.Provider provider) {
        DragonHazards hazards = new DragonHazards();
        ListTag list = tag.getList("hazards", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            DragonOrigin origin = DragonOrigin.load(entry);
            // Entries whose origin fails DragonOrigin.load's checks are skipped silently, not kept
            // in a broken state.
            if (origin != null) hazards.entries.put(entry.getLong("position"), origin);
        }
        return hazards;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        this.entries.forEach((position, origin) -> {
            CompoundTag entry = origin.save();
            // The position is added to the origin's own tag under a key that DragonOrigin does not
            // use, so load reads both from one compound.
            entry.putLong("position", position);
            list.add(entry);
        });
        tag.put("hazards", list);
        return tag;
    }
}
