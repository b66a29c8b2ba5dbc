// Stand-in for Sable: SubLevelSerializer, saving a sub-level to SubLevelData and loading it into a level.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.util.SableNBTUtils;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import org.joml.Vector2i;
import org.joml.Vector3d;

public final class SubLevelSerializer {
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
		plot.putIntArray("bounds", new int[] {bounds.minX(), bounds.minY(), bounds.minZ(), bounds.maxX(), bounds.maxY(), bounds.maxZ()});
		BlockPos center = subLevel.getPlot().getCenterBlock();
		plot.putIntArray("center", new int[] {center.getX(), center.getY(), center.getZ()});
		tag.put("plot", plot);
		tag.put("user_data", subLevel.getUserDataTag().copy());
		return new SubLevelData(subLevel.getUniqueId(), worldBounds(subLevel.logicalPose(), bounds), new Pose3d(subLevel.logicalPose()), List.copyOf(dependencies), tag);
	}

	/** Makes the sub-level in the level's container, in the same plot slot, with the data's pose and user data. */
	public static ServerSubLevel fullyLoad(ServerLevel level, SubLevelData data) {
		CompoundTag tag = data.fullTag();
		CompoundTag plot = tag.getCompound("plot");
		int[] b = plot.getIntArray("bounds");
		int[] c = plot.getIntArray("center");
		if (b.length != 6 || c.length != 3) {
			throw new IllegalArgumentException("Sub-level data " + data.uuid() + " has no plot");
		}
		SubLevelContainer container = SubLevelContainer.getContainer(level);
		Vector2i slot = new Vector2i(plot.getInt("x") - container.getOrigin().x(), plot.getInt("z") - container.getOrigin().y());
		Pose3d pose = tag.contains("pose") ? SableNBTUtils.readPose3d(tag.getCompound("pose")) : data.pose();
		ServerSubLevel subLevel = SubLevelContainer.getContainer(level).createSubLevel(data.uuid(), slot, new BlockPos(c[0], c[1], c[2]),
				new BoundingBox3i(b[0], b[1], b[2], b[3], b[4], b[5]), pose);
		if (subLevel == null) {
			throw new IllegalStateException("Plot of sub-level " + data.uuid() + " is taken in " + level);
		}
		subLevel.linearVelocity().set(readVector(tag.getCompound("linear_velocity")));
		subLevel.angularVelocity().set(readVector(tag.getCompound("angular_velocity")));
		subLevel.setUserDataTag(tag.getCompound("user_data").copy());
		return subLevel;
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
