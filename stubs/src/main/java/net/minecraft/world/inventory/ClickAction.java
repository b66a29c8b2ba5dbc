// Stand-in for Minecraft: ClickAction, primary or secondary mouse click on a slot.
package net.minecraft.world.inventory;

public enum ClickAction {
	PRIMARY,
	SECONDARY
}
