// Stand-in for NeoForge: ScreenEvent.
package net.neoforged.neoforge.client.event;

public class ScreenEvent {
	public static class Opening {
	}
	public static class Render {
		public static class Post {
		}
	}
}
