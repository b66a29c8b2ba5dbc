// Stand-in for Sable: SableNBTUtils, poses to and from NBT.
package dev.ryanhcode.sable.util;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import net.minecraft.nbt.CompoundTag;
import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class SableNBTUtils {
	private SableNBTUtils() {
	}

	public static CompoundTag writePose3d(Pose3dc pose) {
		CompoundTag tag = new CompoundTag();
		tag.put("position", writeVector(pose.position().x(), pose.position().y(), pose.position().z()));
		CompoundTag orientation = new CompoundTag();
		orientation.putDouble("x", pose.orientation().x());
		orientation.putDouble("y", pose.orientation().y());
		orientation.putDouble("z", pose.orientation().z());
		orientation.putDouble("w", pose.orientation().w());
		tag.put("orientation", orientation);
		tag.put("rotation_point", writeVector(pose.rotationPoint().x(), pose.rotationPoint().y(), pose.rotationPoint().z()));
		return tag;
	}

	/** Missing parts read as zero (position, rotation point) or identity (orientation). */
	public static Pose3d readPose3d(CompoundTag tag) {
		CompoundTag o = tag.getCompound("orientation");
		Quaterniond orientation = o.contains("w") ? new Quaterniond(o.getDouble("x"), o.getDouble("y"), o.getDouble("z"), o.getDouble("w")) : new Quaterniond();
		return new Pose3d(readVector(tag.getCompound("position")), orientation, readVector(tag.getCompound("rotation_point")));
	}

	private static CompoundTag writeVector(double x, double y, double z) {
		CompoundTag tag = new CompoundTag();
		tag.putDouble("x", x);
		tag.putDouble("y", y);
		tag.putDouble("z", z);
		return tag;
	}

	private static Vector3d readVector(CompoundTag tag) {
		return new Vector3d(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"));
	}
}
