// Stand-in for Minecraft: InSquarePlacement, spreads a placement across the chunk.
package net.minecraft.world.level.levelgen.placement;

public class InSquarePlacement extends PlacementModifier {
	private static final InSquarePlacement INSTANCE = new InSquarePlacement();

	public static InSquarePlacement spread() {
		return INSTANCE;
	}

	@Override
	String typeName() {
		return "in_square";
	}
}
