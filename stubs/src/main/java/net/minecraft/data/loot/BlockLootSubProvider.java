// Stand-in for Minecraft: BlockLootSubProvider, the drop tables of blocks and their common shapes.
package net.minecraft.data.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
	protected final Set<Item> explosionResistant;
	protected final FeatureFlagSet enabledFeatures;
	protected final HolderLookup.Provider registries;
	protected final Map<ResourceKey<LootTable>, LootTable.Builder> map = new HashMap<>();

	protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, HolderLookup.Provider registries) {
		this.explosionResistant = explosionResistant;
		this.enabledFeatures = enabledFeatures;
		this.registries = registries;
	}

	protected abstract void generate();

	/** The blocks that must each have a table once {@link #generate()} has run. */
	protected abstract Iterable<Block> getKnownBlocks();

	@Override
	public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
		generate();
		// Unlike Minecraft, this loop does not skip blocks that enabledFeatures disables. Two
		// blocks that share a loot table key fail here as missing, because the first one already
		// removed the key, whereas Minecraft handles each key only once.
		for (Block block : getKnownBlocks()) {
			// A block made with noLootTable() has no table to check.
			ResourceKey<LootTable> key = block.getLootTable();
			if (key == null) {
				continue;
			}
			LootTable.Builder table = map.remove(key);
			if (table == null) {
				throw new IllegalStateException("Missing loot table '" + key.location() + "'");
			}
			output.accept(key, table);
		}
		if (!map.isEmpty()) {
			throw new IllegalStateException("Created block loot tables for non-blocks: " + map.keySet());
		}
	}

	protected void add(Block block, LootTable.Builder table) {
		map.put(block.getLootTable(), table);
	}

	protected void add(Block block, Function<Block, LootTable.Builder> factory) {
		add(block, factory.apply(block));
	}

	protected void dropSelf(Block block) {
		dropOther(block, block);
	}

	protected void dropOther(Block block, ItemLike drop) {
		add(block, createSingleItemTable(drop));
	}

	public static LootTable.Builder noDrop() {
		return LootTable.lootTable();
	}

	public LootTable.Builder createSingleItemTable(ItemLike item) {
		return LootTable.lootTable().withPool(applyExplosionCondition(item, LootPool.lootPool()
				.setRolls(ConstantValue.exactly(1.0F))
				.add(LootItem.lootTableItem(item))));
	}

	/** Unless the item resists explosions, the pool yields only if its drop survives the blast. */
	protected LootPool.Builder applyExplosionCondition(ItemLike item, LootPool.Builder pool) {
		if (explosionResistant.contains(item.asItem())) {
			return pool;
		}
		return pool.when(() -> () -> named("condition", "minecraft:survives_explosion"));
	}

	/** One item, two when the slab is a double slab. */
	protected LootTable.Builder createSlabItemTable(Block block) {
		return LootTable.lootTable().withPool(LootPool.lootPool()
				.setRolls(ConstantValue.exactly(1.0F))
				.add(LootItem.lootTableItem(block).apply(() -> () -> {
					JsonObject json = named("function", "minecraft:set_count");
					json.addProperty("count", 2.0F);
					json.add("conditions", single(blockState(block, "type", "double")));
					return json;
				}).apply(explosionDecay())));
	}

	/** The raw item, more with Fortune, losses in explosions. */
	protected LootTable.Builder createOreDrop(Block block, Item item) {
		// Unlike Minecraft's ore drop, there is no Silk Touch branch that drops the block itself.
		return LootTable.lootTable().withPool(LootPool.lootPool()
				.setRolls(ConstantValue.exactly(1.0F))
				.add(LootItem.lootTableItem(item).apply(() -> () -> {
					JsonObject json = named("function", "minecraft:apply_bonus");
					json.addProperty("enchantment", "minecraft:fortune");
					json.addProperty("formula", "minecraft:ore_drops");
					return json;
				}).apply(explosionDecay())));
	}

	/** Drops the block only while the given property has the given value. */
	protected <T extends Comparable<T> & StringRepresentable> LootTable.Builder createSinglePropConditionTable(
			Block block, Property<T> property, T value) {
		LootItemCondition condition = () -> blockState(block, property.getName(), property.getName(value));
		return LootTable.lootTable().withPool(applyExplosionCondition(block, LootPool.lootPool()
				.setRolls(ConstantValue.exactly(1.0F))
				.add(LootItem.lootTableItem(block).when(() -> condition))));
	}

	/**
	 * Added unconditionally by the slab and ore tables here, whereas Minecraft leaves explosion
	 * decay off for items in explosionResistant.
	 */
	private static LootItemFunction.Builder explosionDecay() {
		return () -> () -> named("function", "minecraft:explosion_decay");
	}

	private static JsonObject blockState(Block block, String property, String value) {
		JsonObject json = named("condition", "minecraft:block_state_property");
		json.addProperty("block", BuiltInRegistries.BLOCK.getKey(block).toString());
		JsonObject props = new JsonObject();
		props.addProperty(property, value);
		json.add("properties", props);
		return json;
	}

	private static JsonArray single(JsonObject json) {
		JsonArray array = new JsonArray();
		array.add(json);
		return array;
	}

	private static JsonObject named(String key, String type) {
		JsonObject json = new JsonObject();
		json.addProperty(key, type);
		return json;
	}
}
