// Stand-in for Minecraft: LongTag, an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
	private final long value;

	private LongTag(long value) {
		this.value = value;
	}

	/**
	 * Creates a new object on every call, unlike Minecraft, which caches small values.
	 */
	public static LongTag valueOf(long value) {
		return new LongTag(value);
	}

	@Override
	public byte getId() {
		return TAG_LONG;
	}

	@Override
	public Number getAsNumber() {
		return value;
	}
}
