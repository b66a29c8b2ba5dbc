// Stand-in for Minecraft: StructurePlacement, where a structure set may start (held as data).
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class StructurePlacement {
	private static final ResourceLocation RANDOM_SPREAD = ResourceLocation.withDefaultNamespace("random_spread");
	// Only the random spread kind exists here.
	public static final Codec<StructurePlacement> CODEC = ResourceLocation.CODEC.dispatch("type", StructurePlacement::type, StructurePlacement::codecOf);

	/**
	 * Picks the type by class and throws for any other subclass, where Minecraft asks each
	 * placement for its type; Minecraft also reads concentric_rings.
	 */
	private static ResourceLocation type(StructurePlacement placement) {
		if (placement instanceof RandomSpreadStructurePlacement) {
			return RANDOM_SPREAD;
		}
		throw new IllegalStateException("Structure placement of unknown kind: " + placement);
	}

	private static MapCodec<? extends StructurePlacement> codecOf(ResourceLocation id) {
		if (RANDOM_SPREAD.equals(id)) {
			return RandomSpreadStructurePlacement.CODEC;
		}
		return new MapCodec<StructurePlacement>() {
			@Override
			public <T> DataResult<Map<String, T>> encode(StructurePlacement input, DynamicOps<T> ops, Map<String, T> prefix) {
				return DataResult.error(() -> "Unknown structure placement type " + id);
			}

			@Override
			public <T> DataResult<StructurePlacement> decode(DynamicOps<T> ops, Map<String, T> input) {
				return DataResult.error(() -> "Unknown structure placement type " + id);
			}
		};
	}
}
