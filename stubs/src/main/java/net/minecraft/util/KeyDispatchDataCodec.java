// Stand-in for Minecraft: KeyDispatchDataCodec, a MapCodec wrapped for key-dispatched registries.
package net.minecraft.util;

import com.mojang.serialization.MapCodec;

public record KeyDispatchDataCodec<A>(MapCodec<A> codec) {
	public static <A> KeyDispatchDataCodec<A> of(MapCodec<A> codec) {
		return new KeyDispatchDataCodec<>(codec);
	}
}
