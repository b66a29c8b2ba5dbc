// Stand-in for Minecraft: ListTag, an NBT list of tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> list = new ArrayList<>();

	@Override
	public Tag get(int index) {
		return list.get(index);
	}

	// A list holds one tag type: the first element sets it.
	private void checkType(Tag tag) {
		if (!list.isEmpty() && list.get(0).getId() != tag.getId()) {
			throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + list.get(0).getId());
		}
	}

	@Override
	public Tag set(int index, Tag tag) {
		// Here a one-element list accepts a replacement of any type, while Minecraft throws.
		if (list.size() > 1) checkType(tag);
		return list.set(index, tag);
	}

	@Override
	public void add(int index, Tag tag) {
		checkType(tag);
		list.add(index, tag);
	}

	@Override
	public Tag remove(int index) {
		return list.remove(index);
	}

	@Override
	public int size() {
		return list.size();
	}

	public byte getElementType() {
		return list.isEmpty() ? TAG_END : list.get(0).getId();
	}

	public CompoundTag getCompound(int index) {
		return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
	}

	public ListTag getList(int index) {
		return index >= 0 && index < size() && get(index) instanceof ListTag l ? l : new ListTag();
	}

	public int getInt(int index) {
		// Converts any numeric element, while Minecraft gives 0 unless the element is an IntTag,
		// and its getDouble and getFloat likewise want their own tag type.
		return index >= 0 && index < size() && get(index) instanceof NumericTag n ? n.getAsInt() : 0;
	}

	public double getDouble(int index) {
		return index >= 0 && index < size() && get(index) instanceof NumericTag n ? n.getAsDouble() : 0.0;
	}

	public float getFloat(int index) {
		return index >= 0 && index < size() && get(index) instanceof NumericTag n ? n.getAsFloat() : 0.0F;
	}

	public String getString(int index) {
		return index >= 0 && index < size() ? get(index).getAsString() : "";
	}

	@Override
	public byte getId() {
		return TAG_LIST;
	}

	@Override
	public ListTag copy() {
		ListTag copy = new ListTag();
		for (Tag tag : list) copy.add(tag.copy());
		return copy;
	}

	@Override
	public String getAsString() {
		return list.toString();
	}
}
