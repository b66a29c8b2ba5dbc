// Stand-in for Minecraft: PlacementModifier, one step that places a feature (held as data; placement is not run here).
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class PlacementModifier {
	// {"type": <kind>, ...its fields}; the kinds are the four the stand-in holds.
	public static final Codec<PlacementModifier> CODEC = ResourceLocation.CODEC.dispatch("type",
			modifier -> ResourceLocation.withDefaultNamespace(modifier.typeName()), PlacementModifier::codecOf);

	abstract String typeName();

	private static MapCodec<? extends PlacementModifier> codecOf(ResourceLocation id) {
		// Any type outside the minecraft namespace gets the error codec here, while Minecraft
		// looks types up in its registry, where mods add their own.
		MapCodec<? extends PlacementModifier> codec = !id.getNamespace().equals("minecraft") ? null : switch (id.getPath()) {
			case "count" -> CountPlacement.CODEC;
			case "in_square" -> MapCodec.unit(InSquarePlacement.spread());
			case "height_range" -> HeightRangePlacement.CODEC;
			case "biome" -> MapCodec.unit(BiomeFilter.biome());
			default -> null;
		};
		if (codec != null) {
			return codec;
		}
		return new MapCodec<PlacementModifier>() {
			@Override
			public <T> DataResult<Map<String, T>> encode(PlacementModifier input, DynamicOps<T> ops, Map<String, T> prefix) {
				return DataResult.error(() -> "Unknown placement modifier type " + id);
			}

			@Override
			public <T> DataResult<PlacementModifier> decode(DynamicOps<T> ops, Map<String, T> input) {
				return DataResult.error(() -> "Unknown placement modifier type " + id);
			}
		};
	}
}
