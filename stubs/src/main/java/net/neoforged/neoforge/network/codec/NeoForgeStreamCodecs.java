// Stand-in for NeoForge: NeoForgeStreamCodecs, extra stream codecs.
package net.neoforged.neoforge.network.codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class NeoForgeStreamCodecs {
	private NeoForgeStreamCodecs() {
	}

	/** An enum constant by its ordinal, as a var-int. */
	public static <E extends Enum<E>> StreamCodec<FriendlyByteBuf, E> enumCodec(Class<E> enumClass) {
		E[] values = enumClass.getEnumConstants();
		return StreamCodec.of((buf, value) -> buf.writeVarInt(value.ordinal()), buf -> {
			int ordinal = buf.readVarInt();
			if (ordinal < 0 || ordinal >= values.length)
				throw new IllegalArgumentException("No " + enumClass.getSimpleName() + " with ordinal " + ordinal);
			return values[ordinal];
		});
	}
}
