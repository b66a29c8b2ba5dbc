// Stand-in for Minecraft: LevelEvent, the ids of world events sent to clients (effects only).
package net.minecraft.world.level.block;

public final class LevelEvent {
	public static final int PARTICLES_DESTROY_BLOCK = 2001;

	private LevelEvent() {
	}
}
