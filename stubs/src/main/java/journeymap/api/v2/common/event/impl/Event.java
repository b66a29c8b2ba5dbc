// Stand-in for JourneyMap: Event, one JourneyMap event that plugins subscribe to.
package journeymap.api.v2.common.event.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Event<E> {
	private final List<Consumer<E>> listeners = new ArrayList<>();

	public synchronized void subscribe(String modId, Consumer<E> listener) {
		listeners.add(listener);
	}

	/** Hands the event to every subscriber in order. */
	public void invoke(E event) {
		List<Consumer<E>> copy;
		synchronized (this) {
			copy = List.copyOf(listeners);
		}
		copy.forEach(listener -> listener.accept(event));
	}
}
