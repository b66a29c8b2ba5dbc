// Stand-in for Distant Horizons: DhApiBeforeRenderEvent.
package com.seibel.distanthorizons.api.methods.events.abstractEvents;

public class DhApiBeforeRenderEvent {
}
