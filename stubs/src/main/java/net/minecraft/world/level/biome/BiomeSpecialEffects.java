// Stand-in for Minecraft: BiomeSpecialEffects, a biome's sky, fog and water colours.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record BiomeSpecialEffects(int fogColor, int waterColor, int waterFogColor, int skyColor) {
	/**
	 * Minecraft's effects also carry optional grass and foliage colours, particles, sounds and
	 * music; this codec knows only these four required colours.
	 */
	public static final Codec<BiomeSpecialEffects> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.fieldOf("fog_color").forGetter(BiomeSpecialEffects::fogColor),
			Codec.INT.fieldOf("water_color").forGetter(BiomeSpecialEffects::waterColor),
			Codec.INT.fieldOf("water_fog_color").forGetter(BiomeSpecialEffects::waterFogColor),
			Codec.INT.fieldOf("sky_color").forGetter(BiomeSpecialEffects::skyColor)).apply(instance, BiomeSpecialEffects::new));

	public static class Builder {
		private Integer fogColor;
		private Integer waterColor;
		private Integer waterFogColor;
		private Integer skyColor;

		public Builder fogColor(int color) {
			this.fogColor = color;
			return this;
		}

		public Builder waterColor(int color) {
			this.waterColor = color;
			return this;
		}

		public Builder waterFogColor(int color) {
			this.waterFogColor = color;
			return this;
		}

		public Builder skyColor(int color) {
			this.skyColor = color;
			return this;
		}

		public BiomeSpecialEffects build() {
			if (fogColor == null || waterColor == null || waterFogColor == null || skyColor == null) {
				throw new IllegalStateException("Missing colour in biome special effects");
			}
			return new BiomeSpecialEffects(fogColor, waterColor, waterFogColor, skyColor);
		}
	}
}
