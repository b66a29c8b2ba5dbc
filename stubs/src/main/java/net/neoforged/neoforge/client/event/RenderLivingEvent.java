// Stand-in for NeoForge: RenderLivingEvent.
package net.neoforged.neoforge.client.event;

public class RenderLivingEvent {
	public static class Post<T, U> {
	}
	public static class Pre<T, U> {
	}
}
