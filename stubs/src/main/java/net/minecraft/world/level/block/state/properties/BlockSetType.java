// Stand-in for Minecraft: BlockSetType, the material set of doors and trapdoors.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand) {
	public static final BlockSetType IRON = new BlockSetType("iron", false);
	public static final BlockSetType COPPER = new BlockSetType("copper", true);
}
