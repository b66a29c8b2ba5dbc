// Stand-in for JourneyMap: FullscreenMapEvent, the mouse on the fullscreen map.
package journeymap.api.v2.client.event;

import journeymap.api.v2.common.event.impl.JourneyMapEvent;
import net.minecraft.core.BlockPos;

public abstract class FullscreenMapEvent extends JourneyMapEvent {
	private final BlockPos location;

	protected FullscreenMapEvent(BlockPos location) {
		super(false);
		this.location = location;
	}

	/** The world position under the mouse. */
	public BlockPos getLocation() {
		return location;
	}

	public static class MouseMoveEvent extends FullscreenMapEvent {
		public MouseMoveEvent(BlockPos location) {
			super(location);
		}
	}
}
