// Stand-in for JourneyMap: DeathWaypointEvent, a death waypoint about to be made.
package journeymap.api.v2.common.event.common;

import journeymap.api.v2.common.event.impl.JourneyMapEvent;
import net.minecraft.core.BlockPos;

public class DeathWaypointEvent extends JourneyMapEvent {
	private final BlockPos location;

	public DeathWaypointEvent(BlockPos location) {
		super(true);
		this.location = location;
	}

	public BlockPos getLocation() {
		return location;
	}
}
