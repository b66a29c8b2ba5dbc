// Stand-in for JourneyMap: JourneyMapEvent, base of JourneyMap's events, some of them cancellable.
package journeymap.api.v2.common.event.impl;

public abstract class JourneyMapEvent {
	private final boolean cancellable;
	private boolean cancelled;

	protected JourneyMapEvent(boolean cancellable) {
		this.cancellable = cancellable;
	}

	public boolean isCancellable() {
		return cancellable;
	}

	public void cancel() {
		if (cancellable) {
			cancelled = true;
		}
	}
}
