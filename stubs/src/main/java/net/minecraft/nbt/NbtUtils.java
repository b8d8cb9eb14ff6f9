// Stand-in for Minecraft's NBT helpers: a UUID as four ints.
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static IntArrayTag createUUID(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(Tag tag) {
        // A tag that is not an int array throws ClassCastException here. Minecraft throws
        // IllegalArgumentException.
        int[] ints = ((IntArrayTag) tag).getAsIntArray();
        if (ints.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + ints.length + ".");
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }
}
