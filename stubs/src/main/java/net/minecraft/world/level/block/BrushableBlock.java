// Stand-in for Minecraft: BrushableBlock.
package net.minecraft.world.level.block;

public class BrushableBlock {
}
