// Stand-in for Minecraft: FireChargeItem, the vanilla item that sets fire (lighting blocks is world logic, not rebuilt).
package net.minecraft.world.item;

public class FireChargeItem extends Item {
	public FireChargeItem(Properties properties) {
		super(properties);
	}
}
