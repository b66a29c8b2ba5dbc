// Stand-in for Minecraft: LevelEvent.
package net.minecraft.world.level.block;

public class LevelEvent {
}
