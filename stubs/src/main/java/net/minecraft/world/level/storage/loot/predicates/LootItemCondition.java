// Stand-in for Minecraft: LootItemCondition.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemCondition {
	public static class Builder {
	}
}
