// Stand-in for Minecraft: CountPlacement, repeats a placement a fixed number of times.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public class CountPlacement extends PlacementModifier {
	static final MapCodec<CountPlacement> CODEC = Codec.INT.fieldOf("count").xmap(CountPlacement::new, placement -> placement.count);

	private final int count;

	private CountPlacement(int count) {
		this.count = count;
	}

	public static CountPlacement of(int count) {
		return new CountPlacement(count);
	}

	@Override
	String typeName() {
		return "count";
	}
}
