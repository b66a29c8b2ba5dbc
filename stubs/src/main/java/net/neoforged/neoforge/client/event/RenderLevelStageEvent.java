// Stand-in for NeoForge: RenderLevelStageEvent.
package net.neoforged.neoforge.client.event;

public class RenderLevelStageEvent {
	public static class Stage {
	}
}
