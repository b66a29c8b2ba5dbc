// Stand-in for Minecraft: UseOnContext.
package net.minecraft.world.item.context;

public class UseOnContext {
}
