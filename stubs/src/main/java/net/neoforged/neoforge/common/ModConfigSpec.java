// Stand-in for NeoForge: ModConfigSpec, a built config layout whose values hold their defaults and answer get().
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
	private boolean loaded;

	private ModConfigSpec() {
	}

	@Override
	public void load() {
		loaded = true;
	}

	@Override
	public void unload() {
		loaded = false;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	public static class Builder {
		private final List<String> path = new ArrayList<>();
		private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

		/** Comments only annotate the file the real loader writes; none is written here. */
		public Builder comment(String comment) {
			return this;
		}

		public Builder push(String name) {
			path.add(name);
			return this;
		}

		public Builder pop() {
			return pop(1);
		}

		public Builder pop(int count) {
			if (count > path.size())
				throw new IllegalArgumentException("Attempted to pop " + count + " levels when only " + path.size() + " exist");
			for (int i = 0; i < count; i++)
				path.remove(path.size() - 1);
			return this;
		}

		public BooleanValue define(String name, boolean defaultValue) {
			return add(new BooleanValue(key(name), defaultValue));
		}

		public IntValue defineInRange(String name, int defaultValue, int min, int max) {
			checkRange(name, defaultValue, min, max);
			return add(new IntValue(key(name), defaultValue, min, max));
		}

		public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
			checkRange(name, defaultValue, min, max);
			return add(new DoubleValue(key(name), defaultValue, min, max));
		}

		/**
		 * Unlike NeoForge, the spec built here holds none of the defined values and is never
		 * linked to them.
		 */
		public ModConfigSpec build() {
			return new ModConfigSpec();
		}

		private String key(String name) {
			List<String> full = new ArrayList<>(path);
			full.add(name);
			return String.join(".", full);
		}

		private <V extends ConfigValue<?>> V add(V value) {
			if (values.containsKey(value.getPath()))
				throw new IllegalArgumentException("Config value " + value.getPath() + " is defined twice");
			values.put(value.getPath(), value);
			return value;
		}

		private static void checkRange(String name, double value, double min, double max) {
			if (min > max || value < min || value > max)
				throw new IllegalArgumentException("Default of " + name + " (" + value + ") is outside [" + min + ", " + max + "]");
		}
	}

	public static class ConfigValue<T> implements Supplier<T> {
		private final String path;
		private final T defaultValue;
		private T value;

		ConfigValue(String path, T defaultValue) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.value = defaultValue;
		}

		public String getPath() {
			return path;
		}

		@Override
		public T get() {
			return value;
		}

		public T getDefault() {
			return defaultValue;
		}

		public void set(T newValue) {
			value = newValue;
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(String path, boolean defaultValue) {
			super(path, defaultValue);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		private final int min;
		private final int max;

		IntValue(String path, int defaultValue, int min, int max) {
			super(path, defaultValue);
			this.min = min;
			this.max = max;
		}

		@Override
		public void set(Integer newValue) {
			super.set(Math.max(min, Math.min(max, newValue)));
		}
	}

	public static class DoubleValue extends ConfigValue<Double> {
		private final double min;
		private final double max;

		DoubleValue(String path, double defaultValue, double min, double max) {
			super(path, defaultValue);
			this.min = min;
			this.max = max;
		}

		@Override
		public void set(Double newValue) {
			super.set(Math.max(min, Math.min(max, newValue)));
		}
	}
}
