// Stand-in for Minecraft: LevelReader.
package net.minecraft.world.level;

public class LevelReader {
}
