// Stand-in for Sable: ActiveSableCompanion, queries about which sub-level holds what.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public class ActiveSableCompanion {
	/** The sub-level whose plot holds the block, or null. */
	@Nullable
	public SubLevel getContaining(Level level, BlockPos pos) {
		SubLevelContainer container = level == null ? null : SubLevelContainer.getContainer(level);
		if (container == null) {
			return null;
		}
		for (SubLevel subLevel : container.getAllSubLevels()) {
			if (!subLevel.isRemoved() && subLevel.getPlot().contains(pos)) {
				return subLevel;
			}
		}
		return null;
	}

	@Nullable
	public SubLevel getContaining(BlockEntity blockEntity) {
		return getContaining(blockEntity.getLevel(), blockEntity.getBlockPos());
	}

	@Nullable
	public SubLevel getContaining(Entity entity) {
		return getContaining(entity.level(), entity.blockPosition());
	}

	/** The sub-level holding the entity's vehicle, or null. */
	@Nullable
	public SubLevel getVehicleSubLevel(Entity entity) {
		return entity.getVehicle() == null ? null : getContaining(entity.getVehicle());
	}

	/** The sub-level the entity stands on: the block just below its feet, taken into plot space, is one of the plot's. */
	@Nullable
	public SubLevel getTrackingSubLevel(Entity entity) {
		SubLevelContainer container = entity.level() == null ? null : SubLevelContainer.getContainer(entity.level());
		if (container == null) {
			return null;
		}
		Vec3 below = entity.position().subtract(0, 0.2, 0);
		for (SubLevel subLevel : container.getAllSubLevels()) {
			BlockPos local = BlockPos.containing(subLevel.logicalPose().transformPositionInverse(below));
			if (!subLevel.isRemoved() && subLevel.getPlot().contains(local) && !entity.level().getBlockState(local).isAir()) {
				return subLevel;
			}
		}
		return null;
	}

	@Nullable
	public SubLevel getTrackingOrVehicleSubLevel(Entity entity) {
		SubLevel tracking = getTrackingSubLevel(entity);
		return tracking != null ? tracking : getVehicleSubLevel(entity);
	}

	/** Sub-levels whose world-space bounds meet the box. */
	public Iterable<SubLevel> getAllIntersecting(Level level, BoundingBox3dc box) {
		List<SubLevel> found = new ArrayList<>();
		SubLevelContainer container = SubLevelContainer.getContainer(level);
		if (container != null) {
			for (SubLevel subLevel : container.getAllSubLevels()) {
				if (!subLevel.isRemoved() && worldBounds(subLevel).intersects(box)) {
					found.add(subLevel);
				}
			}
		}
		return found;
	}

	/** Squared distance between two points, each taken to world space if it lies in a plot. */
	public double distanceSquaredWithSubLevels(Level level, Vec3 a, Vec3 b) {
		return toWorld(level, a).distanceToSqr(toWorld(level, b));
	}

	private Vec3 toWorld(Level level, Vec3 pos) {
		SubLevel subLevel = getContaining(level, BlockPos.containing(pos));
		return subLevel == null ? pos : subLevel.logicalPose().transformPosition(pos);
	}

	private static BoundingBox3d worldBounds(SubLevel subLevel) {
		BoundingBox3ic plot = subLevel.getPlot().getBoundingBox();
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < 8; i++) {
			Vector3d corner = subLevel.logicalPose().transformPosition(new Vector3d(
					(i & 1) == 0 ? plot.minX() : plot.maxX() + 1,
					(i & 2) == 0 ? plot.minY() : plot.maxY() + 1,
					(i & 4) == 0 ? plot.minZ() : plot.maxZ() + 1));
			minX = Math.min(minX, corner.x);
			minY = Math.min(minY, corner.y);
			minZ = Math.min(minZ, corner.z);
			maxX = Math.max(maxX, corner.x);
			maxY = Math.max(maxY, corner.y);
			maxZ = Math.max(maxZ, corner.z);
		}
		return new BoundingBox3d(minX, minY, minZ, maxX, maxY, maxZ);
	}
}
