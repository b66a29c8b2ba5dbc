// Stand-in for Minecraft: Property, a named block-state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final Class<T> valueClass;
	private final List<T> values;

	protected Property(String name, Class<T> valueClass, List<T> values) {
		this.name = name;
		this.valueClass = valueClass;
		this.values = List.copyOf(values);
	}

	public String getName() {
		return name;
	}

	public Class<T> getValueClass() {
		return valueClass;
	}

	public Collection<T> getPossibleValues() {
		return values;
	}

	/** The value as written in block-state files. */
	public abstract String getName(T value);

	@Override
	public String toString() {
		return name + values;
	}
}
