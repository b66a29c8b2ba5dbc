// Stand-in for Minecraft: StringTag, an NBT string.
package net.minecraft.nbt;

import java.util.Objects;

public class StringTag implements Tag {
	private final String value;

	private StringTag(String value) {
		this.value = Objects.requireNonNull(value, "Null string not allowed");
	}

	public static StringTag valueOf(String value) {
		return new StringTag(value);
	}

	@Override
	public byte getId() {
		return TAG_STRING;
	}

	@Override
	public Tag copy() {
		return this;
	}

	@Override
	public String getAsString() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StringTag s && s.value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		// Adds quotes without escaping anything, while Minecraft escapes quotes and backslashes.
		return '"' + value + '"';
	}
}
