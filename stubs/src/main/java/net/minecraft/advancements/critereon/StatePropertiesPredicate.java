// Stand-in for Minecraft: StatePropertiesPredicate.
package net.minecraft.advancements.critereon;

public class StatePropertiesPredicate {
	public static class Builder {
	}
}
