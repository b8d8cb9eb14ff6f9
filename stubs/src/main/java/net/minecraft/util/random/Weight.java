// Stand-in for Minecraft's spawn weight.
package net.minecraft.util.random;

public record Weight(int value) {
    public static Weight of(int value) {
        return new Weight(value);
    }

    public int asInt() {
        return value;
    }
}
