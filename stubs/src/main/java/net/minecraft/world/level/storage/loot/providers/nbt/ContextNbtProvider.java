// Stand-in for Minecraft: ContextNbtProvider.
package net.minecraft.world.level.storage.loot.providers.nbt;

public class ContextNbtProvider {
}
