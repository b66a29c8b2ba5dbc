// Stand-in for Minecraft: BrushableBlockEntity.
package net.minecraft.world.level.block.entity;

public class BrushableBlockEntity {
}
