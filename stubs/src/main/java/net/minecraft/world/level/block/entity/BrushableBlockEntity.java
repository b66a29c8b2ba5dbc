// Stand-in for Minecraft: BrushableBlockEntity, the hidden loot in suspicious sand or gravel.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Reads and writes only the loot table and its seed; Minecraft's brushable block entity also
 * stores the buried item and brushing progress, which this stub lacks.
 */
public class BrushableBlockEntity extends BlockEntity {
	private ResourceKey<LootTable> lootTable;
	private long lootTableSeed;

	public BrushableBlockEntity(BlockPos pos, BlockState state) {
		super(BlockEntityType.BRUSHABLE_BLOCK, pos, state);
	}

	public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
		this.lootTable = lootTable;
		this.lootTableSeed = seed;
		setChanged();
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		if (tag.contains("LootTable")) {
			lootTable = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(tag.getString("LootTable")));
			lootTableSeed = tag.getLong("LootTableSeed");
		}
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		if (lootTable != null) {
			tag.putString("LootTable", lootTable.location().toString());
			tag.putLong("LootTableSeed", lootTableSeed);
		}
	}
}
