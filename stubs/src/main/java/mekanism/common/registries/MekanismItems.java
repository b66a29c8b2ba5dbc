// Stand-in for Mekanism: MekanismItems, the Mekanism items the mod uses, registered in the item registry.
package mekanism.common.registries;

import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import java.util.function.Function;
import mekanism.api.MekanismAPI;
import mekanism.api.Upgrade;
import mekanism.common.item.ItemUpgrade;
import mekanism.common.registration.impl.ItemRegistryObject;
import mekanism.common.resource.PrimaryResource;
import mekanism.common.resource.ResourceType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class MekanismItems {
	public static final ItemRegistryObject<Item> STEEL_INGOT = register("ingot_steel");
	public static final ItemRegistryObject<Item> SULFUR_DUST = register("dust_sulfur");
	public static final ItemRegistryObject<Item> HDPE_SHEET = register("hdpe_sheet");
	public static final ItemRegistryObject<Item> ATOMIC_ALLOY = register("alloy_atomic");
	public static final ItemRegistryObject<Item> REINFORCED_ALLOY = register("alloy_reinforced");
	public static final ItemRegistryObject<Item> ADVANCED_CONTROL_CIRCUIT = register("advanced_control_circuit");
	public static final ItemRegistryObject<Item> ULTIMATE_CONTROL_CIRCUIT = register("ultimate_control_circuit");
	public static final ItemRegistryObject<Item> ANTIMATTER_PELLET = register("pellet_antimatter");
	public static final ItemRegistryObject<Item> PLUTONIUM_PELLET = register("pellet_plutonium");
	public static final ItemRegistryObject<Item> POLONIUM_PELLET = register("pellet_polonium");
	public static final ItemRegistryObject<Item> REPROCESSED_FISSILE_FRAGMENT = register("reprocessed_fissile_fragment");
	public static final ItemRegistryObject<Item> MODULE_BASE = register("module_base");
	public static final ItemRegistryObject<Item> MODULE_RADIATION_SHIELDING = register("module_radiation_shielding_unit");
	/**
	 * The configurator, dictionary, energy tablet and QIO drive are plain items stacking to one
	 * here, without the behaviour of Mekanism's own item classes for them.
	 */
	public static final ItemRegistryObject<Item> CONFIGURATOR = register("configurator", properties -> new Item(properties.stacksTo(1)));
	public static final ItemRegistryObject<Item> DICTIONARY = register("dictionary", properties -> new Item(properties.stacksTo(1)));
	public static final ItemRegistryObject<Item> ENERGY_TABLET = register("energy_tablet", properties -> new Item(properties.stacksTo(1)));
	public static final ItemRegistryObject<Item> TIME_DILATING_QIO_DRIVE = register("qio_drive_time_dilating", properties -> new Item(properties.stacksTo(1)));
	public static final ItemRegistryObject<ItemUpgrade> SPEED_UPGRADE = register("upgrade_speed", properties -> new ItemUpgrade(Upgrade.SPEED, properties));
	public static final ItemRegistryObject<ItemUpgrade> ENERGY_UPGRADE = register("upgrade_energy", properties -> new ItemUpgrade(Upgrade.ENERGY, properties));
	public static final ItemRegistryObject<ItemUpgrade> MUFFLING_UPGRADE = register("upgrade_muffling", properties -> new ItemUpgrade(Upgrade.MUFFLING, properties));
	/** Processed ore items by stage and metal; only the ones the mod uses exist here. */
	public static final Table<ResourceType, PrimaryResource, ItemRegistryObject<Item>> PROCESSED_RESOURCES = ImmutableTable.of(
			ResourceType.INGOT, PrimaryResource.OSMIUM, register("ingot_osmium"));

	private MekanismItems() {
	}

	private static ItemRegistryObject<Item> register(String name) {
		return register(name, Item::new);
	}

	/**
	 * Registers at class load, unlike Mekanism, which registers its items through a deferred
	 * register.
	 */
	private static <ITEM extends Item> ItemRegistryObject<ITEM> register(String name, Function<Item.Properties, ITEM> factory) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, name));
		BuiltInRegistries.ITEM.register(key, factory.apply(new Item.Properties()));
		return new ItemRegistryObject<>(key);
	}
}
