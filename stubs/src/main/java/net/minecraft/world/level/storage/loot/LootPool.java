// Stand-in for Minecraft: LootPool.
package net.minecraft.world.level.storage.loot;

public class LootPool {
	public static class Builder {
	}
}
