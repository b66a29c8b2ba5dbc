// Stand-in for Minecraft: LootPoolSingletonContainer.
package net.minecraft.world.level.storage.loot.entries;

public class LootPoolSingletonContainer {
	public static class Builder<T> {
	}
}
