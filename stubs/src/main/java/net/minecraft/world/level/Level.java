// Stand-in for Minecraft: Level.
package net.minecraft.world.level;

public class Level {
	public static class ExplosionInteraction {
	}
}
