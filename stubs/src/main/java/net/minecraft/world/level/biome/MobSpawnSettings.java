// Stand-in for Minecraft: MobSpawnSettings, what a biome spawns (the mod's biomes spawn nothing).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public class MobSpawnSettings {
	// Spawn lists are not modelled (the settings hold nothing), so they are written as an empty object.
	public static final Codec<MobSpawnSettings> CODEC = MapCodec.unit(new MobSpawnSettings()).codec();

	public static class Builder {
		public MobSpawnSettings build() {
			return new MobSpawnSettings();
		}
	}
}
