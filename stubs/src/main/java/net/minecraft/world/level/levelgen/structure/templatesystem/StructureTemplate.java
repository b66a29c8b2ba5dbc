// Stand-in for Minecraft: StructureTemplate, a saved block layout (templates are not read from files here, so they are empty).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.jetbrains.annotations.Nullable;

public class StructureTemplate {
	private final List<StructureBlockInfo> blocks = new ArrayList<>();
	private final BlockPos size = BlockPos.ZERO;

	// The box the template covers when placed at pos; rotation only matters for a template with blocks.
	public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos pos) {
		BlockPos far = pos.offset(Math.max(size.getX() - 1, 0), Math.max(size.getY() - 1, 0), Math.max(size.getZ() - 1, 0));
		return BoundingBox.fromCorners(pos, far);
	}

	public List<StructureBlockInfo> filterBlocks(BlockPos pos, StructurePlaceSettings settings, Block block) {
		List<StructureBlockInfo> found = new ArrayList<>();
		for (StructureBlockInfo info : blocks) {
			if (info.state().getBlock() == block) {
				found.add(new StructureBlockInfo(pos.offset(info.pos()), info.state(), info.nbt()));
			}
		}
		return found;
	}

	public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
	}
}
