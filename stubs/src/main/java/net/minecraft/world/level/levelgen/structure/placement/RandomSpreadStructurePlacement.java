// Stand-in for Minecraft: RandomSpreadStructurePlacement, one start per grid cell of a spacing, kept a separation apart.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Locale;

public class RandomSpreadStructurePlacement extends StructurePlacement {
	/**
	 * Minecraft limits spacing and separation to 0–4096, defaults spread_type to linear, and
	 * reports separation ≥ spacing as a codec error, not a throw.
	 */
	static final MapCodec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			Codec.INT.fieldOf("spacing").forGetter(placement -> placement.spacing),
			Codec.INT.fieldOf("separation").forGetter(placement -> placement.separation),
			Codec.STRING.xmap(name -> RandomSpreadType.valueOf(name.toUpperCase(Locale.ROOT)), type -> type.name().toLowerCase(Locale.ROOT))
					.fieldOf("spread_type").forGetter(placement -> placement.spreadType),
			Codec.INT.fieldOf("salt").forGetter(placement -> placement.salt)).apply(instance, RandomSpreadStructurePlacement::new));
	private final int spacing;
	private final int separation;
	private final RandomSpreadType spreadType;
	private final int salt;

	public RandomSpreadStructurePlacement(int spacing, int separation, RandomSpreadType spreadType, int salt) {
		if (separation >= spacing) {
			throw new IllegalArgumentException("Spacing has to be larger than separation");
		}
		this.spacing = spacing;
		this.separation = separation;
		this.spreadType = spreadType;
		this.salt = salt;
	}
}
