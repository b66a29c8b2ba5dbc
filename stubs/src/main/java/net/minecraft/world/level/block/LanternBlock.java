// Stand-in for Minecraft: LanternBlock.
package net.minecraft.world.level.block;

public class LanternBlock {
}
