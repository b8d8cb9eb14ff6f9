// Stand-in for Minecraft's numeric NBT tags (byte, int, long, float, double share it here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    /**
     * Float and double values truncate toward zero here, so -1.5 gives -1; the game's float and
     * double tags floor it to -2.
     */
    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        // Prints the bare number; the game's text form adds a type suffix, as in 1b or 2.5f.
        return getAsNumber().toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NumericTag tag && tag.getId() == getId() && tag.getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    static NumericTag of(byte id, Number value) {
        return new NumericTag() {
            @Override
            public Number getAsNumber() {
                return value;
            }

            @Override
            public byte getId() {
                return id;
            }

            @Override
            public void write(DataOutput output) throws IOException {
                switch (id) {
                    case TAG_BYTE -> output.writeByte(value.byteValue());
                    case TAG_INT -> output.writeInt(value.intValue());
                    case TAG_LONG -> output.writeLong(value.longValue());
                    case TAG_FLOAT -> output.writeFloat(value.floatValue());
                    default -> output.writeDouble(value.doubleValue());
                }
            }
        };
    }
}
