// Stand-in for Minecraft: HeightRangePlacement, picks a height between two anchors.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.levelgen.VerticalAnchor;

public class HeightRangePlacement extends PlacementModifier {
	/**
	 * Minecraft instead reads one "height" field holding a height provider, a trapezoid one for
	 * triangle; this stub keeps flat fields.
	 */
	static final MapCodec<HeightRangePlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			VerticalAnchor.CODEC.fieldOf("min_inclusive").forGetter(placement -> placement.minInclusive),
			VerticalAnchor.CODEC.fieldOf("max_inclusive").forGetter(placement -> placement.maxInclusive),
			Codec.BOOL.fieldOf("triangular").forGetter(placement -> placement.triangular)).apply(instance, HeightRangePlacement::new));

	private final VerticalAnchor minInclusive;
	private final VerticalAnchor maxInclusive;
	private final boolean triangular;

	private HeightRangePlacement(VerticalAnchor minInclusive, VerticalAnchor maxInclusive, boolean triangular) {
		this.minInclusive = minInclusive;
		this.maxInclusive = maxInclusive;
		this.triangular = triangular;
	}

	public static HeightRangePlacement triangle(VerticalAnchor minInclusive, VerticalAnchor maxInclusive) {
		return new HeightRangePlacement(minInclusive, maxInclusive, true);
	}

	@Override
	String typeName() {
		return "height_range";
	}
}
