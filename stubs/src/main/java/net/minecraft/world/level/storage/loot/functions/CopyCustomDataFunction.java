// Stand-in for Minecraft: CopyCustomDataFunction.
package net.minecraft.world.level.storage.loot.functions;

public class CopyCustomDataFunction {
}
