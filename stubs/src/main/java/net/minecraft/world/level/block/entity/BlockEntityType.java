// Stand-in for Minecraft: BlockEntityType.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T> {
	public static class Builder {
	}
}
