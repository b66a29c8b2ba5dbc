// Stand-in for Minecraft: ByIdMap, id-to-value lookups for enums.
package net.minecraft.util;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public class ByIdMap {
	public static <T> IntFunction<T> continuous(ToIntFunction<T> toId, T[] values, OutOfBoundsStrategy strategy) {
		Object[] byId = new Object[values.length];
		// Ids are not checked in this stub: a duplicate overwrites and a gap stays null, whereas
		// Minecraft throws on either.
		for (T value : values) byId[toId.applyAsInt(value)] = value;
		return id -> {
			int n = byId.length;
			int index = switch (strategy) {
				case ZERO -> id < 0 || id >= n ? 0 : id;
				case WRAP -> Math.floorMod(id, n);
				case CLAMP -> Math.max(0, Math.min(id, n - 1));
			};
			@SuppressWarnings("unchecked")
			T value = (T) byId[index];
			return value;
		};
	}

	public enum OutOfBoundsStrategy {
		ZERO,
		WRAP,
		CLAMP
	}
}
