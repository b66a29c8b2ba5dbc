// Stand-in for Minecraft: WallTorchBlock.
package net.minecraft.world.level.block;

public class WallTorchBlock {
}
