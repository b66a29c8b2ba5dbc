// Stand-in for Minecraft: ItemInteractionResult.
package net.minecraft.world;

public class ItemInteractionResult {
}
