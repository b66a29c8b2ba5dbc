// Stand-in for Minecraft: InventoryChangeTrigger.
package net.minecraft.advancements.critereon;

public class InventoryChangeTrigger {
	public static class TriggerInstance {
	}
}
