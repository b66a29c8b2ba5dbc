// Stand-in for Minecraft: NbtProvider, where a loot function takes NBT from.
package net.minecraft.world.level.storage.loot.providers.nbt;

public interface NbtProvider {
	String name();
}
