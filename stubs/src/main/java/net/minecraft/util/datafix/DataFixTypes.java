// Stand-in for Minecraft's data fixer types (saved data passes none here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
