// Stand-in for Minecraft: NbtOps, DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NbtOps implements DynamicOps<Tag> {
	public static final NbtOps INSTANCE = new NbtOps();

	protected NbtOps() {
	}

	@Override
	public Tag createString(String value) {
		return StringTag.valueOf(value);
	}

	@Override
	public Tag createBoolean(boolean value) {
		return ByteTag.valueOf((byte) (value ? 1 : 0));
	}

	@Override
	public Tag createInt(int value) {
		return IntTag.valueOf(value);
	}

	@Override
	public Tag createLong(long value) {
		return LongTag.valueOf(value);
	}

	@Override
	public Tag createFloat(float value) {
		return FloatTag.valueOf(value);
	}

	@Override
	public Tag createDouble(double value) {
		return DoubleTag.valueOf(value);
	}

	@Override
	public Tag createList(List<Tag> values) {
		// Always builds a ListTag, which throws on mixed element types, while Minecraft's NbtOps
		// turns all-int or all-long lists into array tags and accepts mixed elements.
		ListTag list = new ListTag();
		list.addAll(values);
		return list;
	}

	@Override
	public Tag createMap(Map<String, Tag> values) {
		CompoundTag tag = new CompoundTag();
		values.forEach(tag::put);
		return tag;
	}

	@Override
	public DataResult<String> getStringValue(Tag input) {
		return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
	}

	@Override
	public DataResult<Number> getNumberValue(Tag input) {
		return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(Tag input) {
		return getNumberValue(input).map(n -> n.intValue() != 0);
	}

	@Override
	public DataResult<List<Tag>> getList(Tag input) {
		if (input instanceof ListTag list) return DataResult.success(new ArrayList<>(list));
		List<Tag> out = new ArrayList<>();
		if (input instanceof IntArrayTag a) for (int v : a.getAsIntArray()) out.add(IntTag.valueOf(v));
		else if (input instanceof LongArrayTag a) for (long v : a.getAsLongArray()) out.add(LongTag.valueOf(v));
		else return DataResult.error(() -> "Not a list: " + input);
		return DataResult.success(out);
	}

	@Override
	public DataResult<Map<String, Tag>> getMap(Tag input) {
		if (!(input instanceof CompoundTag tag)) return DataResult.error(() -> "Not a map: " + input);
		Map<String, Tag> out = new LinkedHashMap<>();
		for (String key : tag.getAllKeys()) out.put(key, tag.get(key));
		return DataResult.success(out);
	}
}
