// Stand-in for Minecraft: Rarity, the tier that colours an item's name.
package net.minecraft.world.item;

public enum Rarity {
	COMMON,
	UNCOMMON,
	RARE,
	EPIC
}
