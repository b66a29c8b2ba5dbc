// Stand-in for Minecraft: MobSpawnSettings, what a biome spawns (the mod's biomes spawn nothing).
package net.minecraft.world.level.biome;

public class MobSpawnSettings {
	public static class Builder {
		public MobSpawnSettings build() {
			return new MobSpawnSettings();
		}
	}
}
