// Stand-in for Minecraft: ImpossibleTrigger.
package net.minecraft.advancements.critereon;

public class ImpossibleTrigger {
	public static class TriggerInstance {
	}
}
