// Stand-in for Mekanism: MekanismBlocks, the Mekanism blocks the mod uses, registered with their items.
package mekanism.common.registries;

import net.minecraft.world.item.BlockItem;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import mekanism.api.MekanismAPI;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.resource.ore.OreBlockType;
import mekanism.common.resource.ore.OreType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;

public class MekanismBlocks {
	public static final BlockRegistryObject<Block, Item> STEEL_CASING = register("steel_casing");
	public static final BlockRegistryObject<Block, Item> STRUCTURAL_GLASS = register("structural_glass");
	public static final BlockRegistryObject<Block, Item> BASIC_CHEMICAL_TANK = register("basic_chemical_tank");
	public static final BlockRegistryObject<Block, Item> ROTARY_CONDENSENTRATOR = register("rotary_condensentrator");
	public static final BlockRegistryObject<Block, Item> QIO_IMPORTER = register("qio_importer");
	public static final BlockRegistryObject<Block, Item> QUANTUM_ENTANGLOPORTER = register("quantum_entangloporter");
	public static final BlockRegistryObject<Block, Item> LASER = register("laser");
	public static final BlockRegistryObject<Block, Item> SUPERCHARGED_COIL = register("supercharged_coil");
	public static final BlockRegistryObject<Block, Item> ADVANCED_INDUCTION_CELL = register("advanced_induction_cell");
	public static final Map<OreType, OreBlockType> ORES = ores();

	private MekanismBlocks() {
	}

	private static Map<OreType, OreBlockType> ores() {
		Map<OreType, OreBlockType> ores = new EnumMap<>(OreType.class);
		for (OreType type : OreType.values()) {
			String name = type.name().toLowerCase(Locale.ROOT);
			ores.put(type, new OreBlockType(register(name + "_ore"), register("deepslate_" + name + "_ore")));
		}
		return ores;
	}

	private static BlockRegistryObject<Block, Item> register(String name) {
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, name);
		ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
		// Every block here is a plain Block with default properties and a plain BlockItem;
		// Mekanism's are typed blocks with their own behaviour, tiles and items.
		Block block = new Block(BlockBehaviour.Properties.of());
		// Registered straight into the built-in registries as the class loads; Mekanism uses
		// deferred registers.
		BuiltInRegistries.BLOCK.register(blockKey, block);
		BuiltInRegistries.ITEM.register(itemKey, blockItem(block));
		return new BlockRegistryObject<>(DeferredHolder.create(blockKey), DeferredHolder.create(itemKey));
	}

	private static Item blockItem(Block block) {
		return new BlockItem(block, new Item.Properties());
	}
}
