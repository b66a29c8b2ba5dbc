// Stand-in for NeoForge: PlayerInteractEvent.
package net.neoforged.neoforge.event.entity.player;

public class PlayerInteractEvent {
	public static class EntityInteract {
	}
	public static class EntityInteractSpecific {
	}
	public static class RightClickBlock {
	}
}
