// Stand-in for Minecraft: VerticalAnchor, a y level given absolutely or relative to the world's bottom.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;

public interface VerticalAnchor {
	// Written as {"absolute": y} or {"above_bottom": offset}.
	Codec<VerticalAnchor> CODEC = new Codec<>() {
		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, VerticalAnchor anchor) {
			Map<String, T> map = new LinkedHashMap<>();
			if (anchor instanceof Absolute absolute) {
				map.put("absolute", ops.createInt(absolute.y()));
			} else {
				map.put("above_bottom", ops.createInt(((AboveBottom) anchor).offset()));
			}
			return DataResult.success(ops.createMap(map));
		}

		@Override
		public <T> DataResult<VerticalAnchor> parse(DynamicOps<T> ops, T input) {
			// Minecraft also accepts {"below_top": offset}, which this stub rejects with the error
			// below.
			return ops.getMap(input).flatMap(map -> {
				if (map.containsKey("absolute")) {
					return Codec.INT.parse(ops, map.get("absolute")).map(VerticalAnchor::absolute);
				}
				if (map.containsKey("above_bottom")) {
					return Codec.INT.parse(ops, map.get("above_bottom")).map(VerticalAnchor::aboveBottom);
				}
				return DataResult.error(() -> "Vertical anchor needs absolute or above_bottom");
			});
		}
	};

	static VerticalAnchor absolute(int y) {
		return new Absolute(y);
	}

	static VerticalAnchor aboveBottom(int offset) {
		return new AboveBottom(offset);
	}

	static VerticalAnchor bottom() {
		return aboveBottom(0);
	}

	record Absolute(int y) implements VerticalAnchor {
	}

	record AboveBottom(int offset) implements VerticalAnchor {
	}
}
