// Stand-in for Sable: SubLevelSerializer, saving a sub-level to SubLevelData and loading it into a level.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.util.SableNBTUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector2i;
import org.joml.Vector3d;

public final class SubLevelSerializer {
	// Block states by the in-process id written for them (Block.getId), to read them back.
	private static final Map<Integer, BlockState> STATES = new ConcurrentHashMap<>();
	private SubLevelSerializer() {
	}

	public static SubLevelData toData(ServerSubLevel subLevel, List<UUID> dependencies) {
		CompoundTag tag = new CompoundTag();
		tag.putUUID("uuid", subLevel.getUniqueId());
		tag.put("pose", SableNBTUtils.writePose3d(subLevel.logicalPose()));
		tag.put("linear_velocity", vector(subLevel.linearVelocity()));
		tag.put("angular_velocity", vector(subLevel.angularVelocity()));
		CompoundTag plot = new CompoundTag();
		BoundingBox3ic bounds = subLevel.getPlot().getBoundingBox();
		plot.putInt("x", subLevel.getPlot().plotPos.x);
		plot.putInt("z", subLevel.getPlot().plotPos.z);
		BlockPos center = subLevel.getPlot().getCenterBlock();
		plot.putIntArray("center", new int[] {center.getX(), center.getY(), center.getZ()});
		tag.put("plot", plot);
		tag.put("user_data", subLevel.getUserDataTag().copy());
		tag.put("blocks", saveBlocks(subLevel.getLevel(), subLevel.getPlot().getBlocks()));
		return new SubLevelData(subLevel.getUniqueId(), worldBounds(subLevel.logicalPose(), bounds), new Pose3d(subLevel.logicalPose()), List.copyOf(dependencies), tag);
	}

	/** Puts the saved blocks back and makes the sub-level in the level's container, in the same plot slot, with the data's pose and user data. */
	public static ServerSubLevel fullyLoad(ServerLevel level, SubLevelData data) {
		CompoundTag tag = data.fullTag();
		CompoundTag plot = tag.getCompound("plot");
		int[] c = plot.getIntArray("center");
		ListTag blocks = tag.getList("blocks", Tag.TAG_COMPOUND);
		if (blocks.isEmpty() || c.length != 3) {
			throw new IllegalArgumentException("Sub-level data " + data.uuid() + " has no plot");
		}
		ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
		Vector2i slot = new Vector2i(plot.getInt("x") - container.getOrigin().x, plot.getInt("z") - container.getOrigin().y);
		if (container.getSubLevel(data.uuid()) != null || container.getOccupancy().get(container.getIndex(slot.x, slot.y))) {
			throw new IllegalStateException("Plot of sub-level " + data.uuid() + " is taken in " + level);
		}
		List<BlockPos> positions = loadBlocks(level, blocks);
		Pose3d pose = tag.contains("pose") ? SableNBTUtils.readPose3d(tag.getCompound("pose")) : data.pose();
		ServerSubLevel subLevel = container.createSubLevel(data.uuid(), slot, new BlockPos(c[0], c[1], c[2]), positions, pose);
		subLevel.linearVelocity().set(readVector(tag.getCompound("linear_velocity")));
		subLevel.angularVelocity().set(readVector(tag.getCompound("angular_velocity")));
		subLevel.setUserDataTag(tag.getCompound("user_data").copy());
		return subLevel;
	}

	/** The plot's blocks: position, state id and block entity data. */
	private static ListTag saveBlocks(ServerLevel level, Collection<BlockPos> positions) {
		ListTag blocks = new ListTag();
		for (BlockPos pos : positions) {
			BlockState state = level.getBlockState(pos);
			CompoundTag block = new CompoundTag();
			block.putIntArray("pos", new int[] {pos.getX(), pos.getY(), pos.getZ()});
			int id = Block.getId(state);
			STATES.put(id, state);
			block.putInt("state", id);
			BlockEntity blockEntity = level.getBlockEntity(pos);
			if (blockEntity != null) {
				block.put("block_entity", blockEntity.saveWithoutMetadata(level.registryAccess()));
			}
			blocks.add(block);
		}
		return blocks;
	}

	private static List<BlockPos> loadBlocks(ServerLevel level, ListTag blocks) {
		List<BlockPos> positions = new ArrayList<>();
		for (Tag entry : blocks) {
			CompoundTag block = (CompoundTag) entry;
			int[] p = block.getIntArray("pos");
			BlockPos pos = new BlockPos(p[0], p[1], p[2]);
			BlockState state = STATES.get(block.getInt("state"));
			if (state == null) {
				throw new IllegalStateException("Unknown block state id " + block.getInt("state") + " at " + pos);
			}
			level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_MOVE_BY_PISTON);
			BlockEntity blockEntity = level.getBlockEntity(pos);
			if (blockEntity != null && block.contains("block_entity")) {
				blockEntity.loadWithComponents(block.getCompound("block_entity"), level.registryAccess());
			}
			positions.add(pos);
		}
		return positions;
	}

	private static BoundingBox3d worldBounds(Pose3dc pose, BoundingBox3ic plot) {
		double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
		double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
		for (int i = 0; i < 8; i++) {
			Vector3d corner = pose.transformPosition(new Vector3d((i & 1) == 0 ? plot.minX() : plot.maxX() + 1,
					(i & 2) == 0 ? plot.minY() : plot.maxY() + 1, (i & 4) == 0 ? plot.minZ() : plot.maxZ() + 1));
			min[0] = Math.min(min[0], corner.x);
			min[1] = Math.min(min[1], corner.y);
			min[2] = Math.min(min[2], corner.z);
			max[0] = Math.max(max[0], corner.x);
			max[1] = Math.max(max[1], corner.y);
			max[2] = Math.max(max[2], corner.z);
		}
		return new BoundingBox3d(min[0], min[1], min[2], max[0], max[1], max[2]);
	}

	private static CompoundTag vector(Vector3d v) {
		CompoundTag tag = new CompoundTag();
		tag.putDouble("x", v.x);
		tag.putDouble("y", v.y);
		tag.putDouble("z", v.z);
		return tag;
	}

	private static Vector3d readVector(CompoundTag tag) {
		return new Vector3d(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"));
	}
}
