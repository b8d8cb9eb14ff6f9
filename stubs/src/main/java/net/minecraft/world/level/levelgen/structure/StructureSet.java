// Stand-in for Minecraft's structure set: here only its placement.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;

public record StructureSet(ConcentricRingsStructurePlacement placement) {
}
