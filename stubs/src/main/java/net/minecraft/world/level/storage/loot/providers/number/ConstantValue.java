// Stand-in for Minecraft: ConstantValue.
package net.minecraft.world.level.storage.loot.providers.number;

public class ConstantValue {
}
