// Stand-in for Minecraft: RandomSpreadType, how a random spread places within its cell.
package net.minecraft.world.level.levelgen.structure.placement;

public enum RandomSpreadType {
	LINEAR,
	TRIANGULAR
}
