// Stand-in for Minecraft: Biome, its climate, colours, spawns and features.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;

public final class Biome {
	/**
	 * Minecraft spreads the generation and spawn settings' fields straight into the biome object
	 * and also has an optional temperature_modifier; here they nest under "features" and
	 * "spawners", and temperature_modifier is neither read nor written.
	 */
	public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.BOOL.fieldOf("has_precipitation").forGetter(biome -> biome.hasPrecipitation),
			Codec.FLOAT.fieldOf("temperature").forGetter(biome -> biome.temperature),
			Codec.FLOAT.fieldOf("downfall").forGetter(biome -> biome.downfall),
			BiomeSpecialEffects.CODEC.fieldOf("effects").forGetter(biome -> biome.specialEffects),
			BiomeGenerationSettings.CODEC.fieldOf("features").forGetter(biome -> biome.generationSettings),
			MobSpawnSettings.CODEC.fieldOf("spawners").forGetter(biome -> biome.mobSettings)).apply(instance, Biome::new));
	public static final Codec<Holder<Biome>> CODEC = RegistryFileCodec.create(Registries.BIOME, DIRECT_CODEC);

	private final boolean hasPrecipitation;
	private final float temperature;
	private final float downfall;
	private final BiomeSpecialEffects specialEffects;
	private final BiomeGenerationSettings generationSettings;
	private final MobSpawnSettings mobSettings;

	private Biome(boolean hasPrecipitation, float temperature, float downfall, BiomeSpecialEffects specialEffects,
			BiomeGenerationSettings generationSettings, MobSpawnSettings mobSettings) {
		this.hasPrecipitation = hasPrecipitation;
		this.temperature = temperature;
		this.downfall = downfall;
		this.specialEffects = specialEffects;
		this.generationSettings = generationSettings;
		this.mobSettings = mobSettings;
	}

	public int getWaterColor() {
		return specialEffects.waterColor();
	}

	// Grass and foliage colours come from the client's colormap textures, which are not loaded here.
	public int getGrassColor(double x, double z) {
		return 0;
	}

	public int getFoliageColor() {
		return 0;
	}

	public static class BiomeBuilder {
		private Boolean hasPrecipitation;
		private Float temperature;
		private Float downfall;
		private BiomeSpecialEffects specialEffects;
		private MobSpawnSettings mobSpawnSettings;
		private BiomeGenerationSettings generationSettings;

		public BiomeBuilder hasPrecipitation(boolean hasPrecipitation) {
			this.hasPrecipitation = hasPrecipitation;
			return this;
		}

		public BiomeBuilder temperature(float temperature) {
			this.temperature = temperature;
			return this;
		}

		public BiomeBuilder downfall(float downfall) {
			this.downfall = downfall;
			return this;
		}

		public BiomeBuilder specialEffects(BiomeSpecialEffects effects) {
			this.specialEffects = effects;
			return this;
		}

		public BiomeBuilder mobSpawnSettings(MobSpawnSettings settings) {
			this.mobSpawnSettings = settings;
			return this;
		}

		public BiomeBuilder generationSettings(BiomeGenerationSettings settings) {
			this.generationSettings = settings;
			return this;
		}

		public Biome build() {
			if (hasPrecipitation == null || temperature == null || downfall == null || specialEffects == null
					|| mobSpawnSettings == null || generationSettings == null) {
				throw new IllegalStateException("Missing parameters to build biome");
			}
			return new Biome(hasPrecipitation, temperature, downfall, specialEffects, generationSettings, mobSpawnSettings);
		}
	}
}
