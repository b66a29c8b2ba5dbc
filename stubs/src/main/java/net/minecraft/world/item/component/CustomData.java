// Stand-in for Minecraft: CustomData, a stack's free-form NBT (e.g. a block entity's saved contents).
package net.minecraft.world.item.component;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class CustomData {
	public static final CustomData EMPTY = new CustomData(new CompoundTag());

	private final CompoundTag tag;

	private CustomData(CompoundTag tag) {
		this.tag = tag;
	}

	public static CustomData of(CompoundTag tag) {
		return new CustomData(tag.copy());
	}

	public boolean isEmpty() {
		return tag.isEmpty();
	}

	public boolean contains(String key) {
		return tag.contains(key);
	}

	// Merges this data over the block entity's saved state and loads the result; false when nothing changed.
	public boolean loadInto(BlockEntity blockEntity, HolderLookup.Provider registries) {
		CompoundTag before = blockEntity.saveWithoutMetadata(registries);
		CompoundTag merged = before.copy().merge(tag);
		if (merged.equals(before)) return false;
		blockEntity.loadWithComponents(merged, registries);
		blockEntity.setChanged();
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CustomData other && tag.equals(other.tag);
	}

	@Override
	public int hashCode() {
		return tag.hashCode();
	}

	@Override
	public String toString() {
		return tag.toString();
	}
}
