// Stand-in for Minecraft: StringRepresentable, a value with a stable serialized name.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Supplier;

public interface StringRepresentable {
	String getSerializedName();

	// A codec that writes an enum constant as its serialized name.
	static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
		E[] constants = values.get();
		return Codec.STRING.comapFlatMap(name -> {
			for (E e : constants) if (e.getSerializedName().equals(name)) return DataResult.success(e);
			return DataResult.error(() -> "Unknown element name: " + name);
		}, StringRepresentable::getSerializedName);
	}
}
