// Stand-in for Minecraft: ClickAction.
package net.minecraft.world.inventory;

public class ClickAction {
}
