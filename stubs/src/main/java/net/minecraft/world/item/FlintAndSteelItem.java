// Stand-in for Minecraft: FlintAndSteelItem, the vanilla item that sets fire (lighting blocks is world logic, not rebuilt).
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
	public FlintAndSteelItem(Properties properties) {
		super(properties);
	}
}
