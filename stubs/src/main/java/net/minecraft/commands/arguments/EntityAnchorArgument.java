// Stand-in for Minecraft: EntityAnchorArgument, the feet or eyes of an entity as a look-at anchor.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
	public enum Anchor {
		FEET,
		EYES
	}
}
