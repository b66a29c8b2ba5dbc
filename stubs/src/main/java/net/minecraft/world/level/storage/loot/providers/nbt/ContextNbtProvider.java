// Stand-in for Minecraft: ContextNbtProvider, NBT from an entity of the loot context.
package net.minecraft.world.level.storage.loot.providers.nbt;

public record ContextNbtProvider(String name) implements NbtProvider {
	public static final ContextNbtProvider BLOCK_ENTITY = new ContextNbtProvider("block_entity");
}
