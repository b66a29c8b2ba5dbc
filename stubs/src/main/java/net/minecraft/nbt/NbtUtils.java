// Stand-in for Minecraft: NbtUtils, NBT forms of block positions.
package net.minecraft.nbt;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class NbtUtils {
	public static Tag writeBlockPos(BlockPos pos) {
		return new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()});
	}

	public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
		int[] a = tag.getIntArray(key);
		return a.length == 3 ? Optional.of(new BlockPos(a[0], a[1], a[2])) : Optional.empty();
	}
}
