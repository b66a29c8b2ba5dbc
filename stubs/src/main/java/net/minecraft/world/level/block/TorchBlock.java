// Stand-in for Minecraft: TorchBlock.
package net.minecraft.world.level.block;

public class TorchBlock {
}
