// Stand-in for JourneyMap: WaypointFactory, makes waypoints.
package journeymap.api.v2.common.waypoint;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class WaypointFactory {
	private WaypointFactory() {
	}

	public static Waypoint createClientWaypoint(String modId, BlockPos pos, String name, ResourceKey<Level> dimension, boolean persistent) {
		return new Waypoint(modId, pos.immutable(), name, dimension, persistent);
	}
}
