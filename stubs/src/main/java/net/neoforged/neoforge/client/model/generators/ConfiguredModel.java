// Stand-in for NeoForge: ConfiguredModel, a model with its rotations, uv lock and weight in a blockstate.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public final class ConfiguredModel {
	public final ModelFile model;
	public final int rotationX;
	public final int rotationY;
	public final boolean uvLock;
	public final int weight;

	public ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock, int weight) {
		// Only multiples of 90 are checked, so -90 or 450 pass here, while NeoForge also requires
		// a rotation from 0 to 270 and throws for anything outside that.
		if (rotationX % 90 != 0 || rotationY % 90 != 0) {
			throw new IllegalArgumentException("Model rotations go in steps of 90 degrees");
		}
		if (weight <= 0) {
			throw new IllegalArgumentException("Model weight must be greater than 0");
		}
		this.model = model;
		this.rotationX = rotationX;
		this.rotationY = rotationY;
		this.uvLock = uvLock;
		this.weight = weight;
	}

	public ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock) {
		this(model, rotationX, rotationY, uvLock, 1);
	}

	public ConfiguredModel(ModelFile model) {
		this(model, 0, 0, false);
	}

	public static Builder<?> builder() {
		return new Builder<>(null);
	}

	JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("model", model.getLocation().toString());
		if (rotationX != 0) json.addProperty("x", rotationX);
		if (rotationY != 0) json.addProperty("y", rotationY);
		if (uvLock) json.addProperty("uvlock", true);
		if (weight != 1) json.addProperty("weight", weight);
		return json;
	}

	/** Builds one or more models; {@link #addModel()} hands them to the owner that made this builder. */
	public static class Builder<T> {
		@Nullable
		private final Function<ConfiguredModel[], T> callback;
		private final List<ConfiguredModel> done = new ArrayList<>();
		@Nullable
		private ModelFile model;
		private int rotationX;
		private int rotationY;
		private boolean uvLock;
		private int weight = 1;

		Builder(@Nullable Function<ConfiguredModel[], T> callback) {
			this.callback = callback;
		}

		public Builder<T> modelFile(ModelFile model) {
			this.model = model;
			return this;
		}

		public Builder<T> rotationX(int rotationX) {
			this.rotationX = rotationX;
			return this;
		}

		public Builder<T> rotationY(int rotationY) {
			this.rotationY = rotationY;
			return this;
		}

		public Builder<T> uvLock(boolean uvLock) {
			this.uvLock = uvLock;
			return this;
		}

		public Builder<T> weight(int weight) {
			this.weight = weight;
			return this;
		}

		private ConfiguredModel current() {
			if (model == null) {
				throw new IllegalStateException("No model set");
			}
			return new ConfiguredModel(model, rotationX, rotationY, uvLock, weight);
		}

		/** Ends this model and starts another of the same set. */
		public Builder<T> nextModel() {
			done.add(current());
			model = null;
			rotationX = 0;
			rotationY = 0;
			uvLock = false;
			weight = 1;
			return this;
		}

		public ConfiguredModel[] build() {
			List<ConfiguredModel> all = new ArrayList<>(done);
			all.add(current());
			return all.toArray(ConfiguredModel[]::new);
		}

		public T addModel() {
			if (callback == null) {
				throw new IllegalStateException("This builder has no owner to add the model to");
			}
			return callback.apply(build());
		}
	}
}
