// Stand-in for Sable: SubLevelData, a sub-level saved for loading elsewhere.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

/** fullTag holds the pose, the velocities, the plot and the user data. */
public record SubLevelData(UUID uuid, BoundingBox3d bounds, Pose3d pose, List<UUID> dependencies, CompoundTag fullTag) {
}
