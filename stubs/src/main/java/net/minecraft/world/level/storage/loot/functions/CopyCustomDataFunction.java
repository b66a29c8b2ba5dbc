// Stand-in for Minecraft: CopyCustomDataFunction, copies NBT keys into the stack's custom data.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.providers.nbt.NbtProvider;

/**
 * Every copy is written with the replace op and the function takes no conditions, whereas
 * Minecraft's version also offers append and merge and can be conditional.
 */
public record CopyCustomDataFunction(NbtProvider source, List<CopyOperation> operations) implements LootItemFunction {
	public record CopyOperation(String sourcePath, String targetPath) {
	}

	public static Builder copyData(NbtProvider source) {
		return new Builder(source);
	}

	@Override
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("function", "minecraft:copy_custom_data");
		json.addProperty("source", source.name());
		JsonArray ops = new JsonArray();
		for (CopyOperation op : operations) {
			JsonObject o = new JsonObject();
			o.addProperty("source", op.sourcePath());
			o.addProperty("target", op.targetPath());
			o.addProperty("op", "replace");
			ops.add(o);
		}
		json.add("ops", ops);
		return json;
	}

	public static class Builder implements LootItemFunction.Builder {
		private final NbtProvider source;
		private final List<CopyOperation> operations = new ArrayList<>();

		Builder(NbtProvider source) {
			this.source = source;
		}

		public Builder copy(String sourcePath, String targetPath) {
			operations.add(new CopyOperation(sourcePath, targetPath));
			return this;
		}

		@Override
		public LootItemFunction build() {
			return new CopyCustomDataFunction(source, List.copyOf(operations));
		}
	}
}
