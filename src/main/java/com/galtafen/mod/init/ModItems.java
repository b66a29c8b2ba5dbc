/*
 * Declares every item the mod adds and queues each one on a single deferred item register in the
 * galtafen namespace. No item object is built here: each public field holds the Supplier returned
 * by a register call, and its lambda runs only when the item registry event fires after register
 * has attached ITEMS to the mod event bus. That is why block items can call ModBlocks holders'
 * get() inside their lambdas. Java runs the field initializers top to bottom and then the static
 * block, so names are queued in source order: the named items first, then one block item per
 * ModBlocks.BUILDING_BLOCKS entry, then the archaeology and precursor items.
 */
package com.galtafen.mod.init;

import com.galtafen.mod.item.AnomalyDetectorItem;
import com.galtafen.mod.item.AsteroidPayloadItem;
import com.galtafen.mod.item.CargoRocketItem;
import com.galtafen.mod.item.InscribedSherdItem;
import com.galtafen.mod.item.LargeBlockItem;
import com.galtafen.mod.item.PrecursorCoreItem;
import com.galtafen.mod.item.RemoteTerminalItem;
import com.galtafen.mod.item.RocketEngineItem;
import com.galtafen.mod.suit.OxygenTankItem;
import com.galtafen.mod.suit.SpaceSuitItem;
import com.galtafen.mod.suit.SuitModuleItem;
import com.galtafen.mod.weapon.LaserRifleItem;

import java.util.function.Supplier;

import mekanism.api.gear.IModuleHelper;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Has only static members. The first access to any field runs every initializer and the static
 * block in source order, including the loop over ModBlocks.BUILDING_BLOCKS, so every item name is
 * queued at once.
 */
public class ModItems {

    /**
     * The one register for every item id in the galtafen namespace. Each register call below
     * stores a name and a factory and returns a holder, typed here as Supplier<Item>. The register
     * rejects a name used twice, whether it is written out here or produced by the building-block
     * loop, so a new id has to be checked against both. A holder's get() works only after the item
     * registry event has bound it.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "galtafen");

    // ===== Titanium =====
    public static final Supplier<Item> TITANIUM_INGOT = ITEMS.register("titanium_ingot",
        () -> new Item(new Item.Properties()));
    /**
     * Plain items take default Item.Properties: the vanilla maximum stack size, common rarity and
     * no custom class. Such items differ from their neighbours only by the registry string, and
     * that string is what recipes, models and saved stacks resolve against.
     */
    public static final Supplier<Item> TITANIUM_NUGGET = ITEMS.register("titanium_nugget",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> RAW_TITANIUM = ITEMS.register("raw_titanium",
        () -> new Item(new Item.Properties()));
    /**
     * Block items read their block from ModBlocks inside the factory lambda, not in the field
     * initializer. A block holder is bound only when blocks are registered, and NeoForge registers
     * blocks before items, so get() returns the block by the time this lambda runs. Calling it
     * during class initialization would be too early.
     */
    public static final Supplier<Item> TITANIUM_BLOCK_ITEM = ITEMS.register("titanium_block",
        () -> new BlockItem(ModBlocks.TITANIUM_BLOCK.get(), new Item.Properties()));
    public static final Supplier<Item> TITANIUM_ORE_ITEM = ITEMS.register("titanium_ore",
        () -> new BlockItem(ModBlocks.TITANIUM_ORE.get(), new Item.Properties()));
    /**
     * Stone and deepslate ores are distinct blocks, so each needs its own block item and its own
     * id.
     */
    public static final Supplier<Item> DEEPSLATE_TITANIUM_ORE_ITEM = ITEMS.register("deepslate_titanium_ore",
        () -> new BlockItem(ModBlocks.DEEPSLATE_TITANIUM_ORE.get(), new Item.Properties()));

    // ===== Silver =====
    public static final Supplier<Item> SILVER_INGOT = ITEMS.register("silver_ingot",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SILVER_NUGGET = ITEMS.register("silver_nugget",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> RAW_SILVER = ITEMS.register("raw_silver",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SILVER_BLOCK_ITEM = ITEMS.register("silver_block",
        () -> new BlockItem(ModBlocks.SILVER_BLOCK.get(), new Item.Properties()));
    public static final Supplier<Item> SILVER_ORE_ITEM = ITEMS.register("silver_ore",
        () -> new BlockItem(ModBlocks.SILVER_ORE.get(), new Item.Properties()));
    public static final Supplier<Item> DEEPSLATE_SILVER_ORE_ITEM = ITEMS.register("deepslate_silver_ore",
        () -> new BlockItem(ModBlocks.DEEPSLATE_SILVER_ORE.get(), new Item.Properties()));

    // ===== Platinum =====
    public static final Supplier<Item> PLATINUM_INGOT = ITEMS.register("platinum_ingot",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> PLATINUM_NUGGET = ITEMS.register("platinum_nugget",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> RAW_PLATINUM = ITEMS.register("raw_platinum",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> PLATINUM_BLOCK_ITEM = ITEMS.register("platinum_block",
        () -> new BlockItem(ModBlocks.PLATINUM_BLOCK.get(), new Item.Properties()));
    public static final Supplier<Item> PLATINUM_ORE_ITEM = ITEMS.register("platinum_ore",
        () -> new BlockItem(ModBlocks.PLATINUM_ORE.get(), new Item.Properties()));
    public static final Supplier<Item> DEEPSLATE_PLATINUM_ORE_ITEM = ITEMS.register("deepslate_platinum_ore",
        () -> new BlockItem(ModBlocks.DEEPSLATE_PLATINUM_ORE.get(), new Item.Properties()));

    // ===== Tungsten =====
    public static final Supplier<Item> TUNGSTEN_INGOT = ITEMS.register("tungsten_ingot",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> TUNGSTEN_NUGGET = ITEMS.register("tungsten_nugget",
        () -> new Item(new Item.Properties()));
    /**
     * Within a heading, entry order only decides the order in which names are queued. The tungsten
     * block item sits between the nugget and the raw metal here, and that placement does not
     * change how any of these items behave.
     */
    public static final Supplier<Item> TUNGSTEN_BLOCK_ITEM = ITEMS.register("tungsten_block",
        () -> new BlockItem(ModBlocks.TUNGSTEN_BLOCK.get(), new Item.Properties()));
    public static final Supplier<Item> RAW_TUNGSTEN = ITEMS.register("raw_tungsten",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> TUNGSTEN_ORE_ITEM = ITEMS.register("tungsten_ore",
        () -> new BlockItem(ModBlocks.TUNGSTEN_ORE.get(), new Item.Properties()));
    public static final Supplier<Item> DEEPSLATE_TUNGSTEN_ORE_ITEM = ITEMS.register("deepslate_tungsten_ore",
        () -> new BlockItem(ModBlocks.DEEPSLATE_TUNGSTEN_ORE.get(), new Item.Properties()));
    public static final Supplier<Item> TUNGSTEN_PLATE = ITEMS.register("tungsten_plate",
        () -> new Item(new Item.Properties()));

    // ===== Silicon & Semiconductors =====
    public static final Supplier<Item> SILICON = ITEMS.register("silicon",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> POLYSILICON = ITEMS.register("polysilicon",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SILICON_BOULE = ITEMS.register("silicon_boule",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SILICON_WAFER = ITEMS.register("silicon_wafer",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SILICON_DUST = ITEMS.register("silicon_dust",
        () -> new Item(new Item.Properties()));

    // ===== Aluminum =====
    public static final Supplier<Item> ALUMINUM_INGOT = ITEMS.register("aluminum_ingot",
        () -> new Item(new Item.Properties()));
    /**
     * Plates for titanium, silver, platinum, gold and iron sit under the aluminum heading.
     * Headings are plain comments and group nothing, because an item is identified only by the
     * string passed to register.
     */
    public static final Supplier<Item> ALUMINUM_PLATE = ITEMS.register("aluminum_plate",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> TITANIUM_PLATE = ITEMS.register("titanium_plate",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SILVER_PLATE = ITEMS.register("silver_plate",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> PLATINUM_PLATE = ITEMS.register("platinum_plate",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> GOLD_PLATE = ITEMS.register("gold_plate",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> IRON_PLATE = ITEMS.register("iron_plate",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> ALUMINUM_NUGGET = ITEMS.register("aluminum_nugget",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> ALUMINUM_BLOCK_ITEM = ITEMS.register("aluminum_block",
        () -> new BlockItem(ModBlocks.ALUMINUM_BLOCK.get(), new Item.Properties()));
    /**
     * Built with LargeBlockItem instead of BlockItem and capped at one per stack. The other
     * LargeBlockItem entries for the industrial press, launch controller and air separation unit
     * share that cap. The pulse and warp drives also use LargeBlockItem but keep the default stack
     * size.
     */
    public static final Supplier<Item> VACUUM_ARC_FURNACE_ITEM = ITEMS.register("vacuum_arc_furnace",
        () -> new LargeBlockItem(ModBlocks.VACUUM_ARC_FURNACE.get(), new Item.Properties().stacksTo(1)));

    // ===== Bauxite =====
    public static final Supplier<Item> RAW_BAUXITE = ITEMS.register("raw_bauxite",
        () -> new Item(new Item.Properties()));
    /**
     * Bauxite repeats the ore layout, but this class declares no ingot, nugget or storage block
     * for it. Its raw item and dust are plain items.
     */
    public static final Supplier<Item> BAUXITE_ORE_ITEM = ITEMS.register("bauxite_ore",
        () -> new BlockItem(ModBlocks.BAUXITE_ORE.get(), new Item.Properties()));
    public static final Supplier<Item> DEEPSLATE_BAUXITE_ORE_ITEM = ITEMS.register("deepslate_bauxite_ore",
        () -> new BlockItem(ModBlocks.DEEPSLATE_BAUXITE_ORE.get(), new Item.Properties()));
    public static final Supplier<Item> BAUXITE_DUST = ITEMS.register("bauxite_dust",
        () -> new Item(new Item.Properties()));

    // ===== Coltan =====
    public static final Supplier<Item> RAW_COLTAN = ITEMS.register("raw_coltan",
        () -> new Item(new Item.Properties()));
    /**
     * Coltan follows the same layout, with a concentrate item where the metals have ingots.
     */
    public static final Supplier<Item> COLTAN_ORE_ITEM = ITEMS.register("coltan_ore",
        () -> new BlockItem(ModBlocks.COLTAN_ORE.get(), new Item.Properties()));
    public static final Supplier<Item> DEEPSLATE_COLTAN_ORE_ITEM = ITEMS.register("deepslate_coltan_ore",
        () -> new BlockItem(ModBlocks.DEEPSLATE_COLTAN_ORE.get(), new Item.Properties()));
    public static final Supplier<Item> COLTAN_CONCENTRATE = ITEMS.register("coltan_concentrate",
        () -> new Item(new Item.Properties()));

    // ===== Tantalum / Niobium =====
    public static final Supplier<Item> POTASSIUM_HEPTAFLUOROTANTALATE = ITEMS.register("potassium_heptafluorotantalate",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> POTASSIUM_CHLORIDE = ITEMS.register("potassium_chloride",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> POTASSIUM_FLUORIDE = ITEMS.register("potassium_fluoride",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> TANTALUM_POWDER = ITEMS.register("tantalum_powder",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> TANTALUM_INGOT = ITEMS.register("tantalum_ingot",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> NIOBIUM_OXIDE = ITEMS.register("niobium_oxide",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> ALUMINOTHERMIC_MIX = ITEMS.register("aluminothermic_mix",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> NIOBIUM_INGOT = ITEMS.register("niobium_ingot",
        () -> new Item(new Item.Properties()));

    // ===== Advanced Materials =====
    public static final Supplier<Item> NIOBIUM_TITANIUM_INGOT = ITEMS.register("niobium_titanium_ingot",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> NIOBIUM_TITANIUM_WIRE = ITEMS.register("niobium_titanium_wire",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> C103_INGOT = ITEMS.register("c103_ingot",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> C103_PLATE = ITEMS.register("c103_plate",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SILICON_28 = ITEMS.register("silicon_28",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SILICON_28_BOULE = ITEMS.register("silicon_28_boule",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SILICON_28_WAFER = ITEMS.register("silicon_28_wafer",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> QUBIT_CHIP = ITEMS.register("qubit_chip",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SUPERCONDUCTING_COAX = ITEMS.register("superconducting_coax",
        () -> new Item(new Item.Properties()));

    // ===== Laser rifle & weapon modules =====
    public static final Supplier<Item> LASER_RIFLE = ITEMS.register("laser_rifle",
        () -> new LaserRifleItem(IModuleHelper.INSTANCE.applyModuleContainerProperties(new Item.Properties())));
    /**
     * Each weapon module item is given a supplier of its ModModules entry rather than the entry
     * itself. ModModules is therefore not read until SuitModuleItem invokes that supplier. All
     * eleven weapon modules pass the same tooltip key, while the suit modules further down use the
     * constructor without one. The laser rifle above runs its properties through Mekanism's module
     * helper, the same call the suit armour uses, so that it can hold modules.
     */
    public static final Supplier<Item> MODULE_AUTO_FIRE = ITEMS.register("module_auto_fire_unit",
        () -> new SuitModuleItem(() -> ModModules.AUTO_FIRE_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    public static final Supplier<Item> MODULE_CAPACITOR_DISCHARGE = ITEMS.register("module_capacitor_discharge_unit",
        () -> new SuitModuleItem(() -> ModModules.CAPACITOR_DISCHARGE_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    public static final Supplier<Item> MODULE_SCATTER_LENS = ITEMS.register("module_scatter_lens_unit",
        () -> new SuitModuleItem(() -> ModModules.SCATTER_LENS_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    public static final Supplier<Item> MODULE_BEAM_AMPLIFIER = ITEMS.register("module_beam_amplifier_unit",
        () -> new SuitModuleItem(() -> ModModules.BEAM_AMPLIFIER_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    public static final Supplier<Item> MODULE_HEAT_SINK = ITEMS.register("module_heat_sink_unit",
        () -> new SuitModuleItem(() -> ModModules.HEAT_SINK_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    public static final Supplier<Item> MODULE_PLASMA_GRENADE = ITEMS.register("module_plasma_grenade_unit",
        () -> new SuitModuleItem(() -> ModModules.PLASMA_GRENADE_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    public static final Supplier<Item> MODULE_TESLA_ARC = ITEMS.register("module_tesla_arc_unit",
        () -> new SuitModuleItem(() -> ModModules.TESLA_ARC_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    public static final Supplier<Item> MODULE_RICOCHET = ITEMS.register("module_ricochet_unit",
        () -> new SuitModuleItem(() -> ModModules.RICOCHET_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    public static final Supplier<Item> MODULE_CUTTING_BEAM = ITEMS.register("module_cutting_beam_unit",
        () -> new SuitModuleItem(() -> ModModules.CUTTING_BEAM_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    public static final Supplier<Item> MODULE_SCOPE = ITEMS.register("module_scope_unit",
        () -> new SuitModuleItem(() -> ModModules.SCOPE_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    /**
     * A new weapon module needs three values: a registry name, a ModModules reference and the
     * shared tooltip key. The key is repeated as a literal in every entry, so changing it means
     * editing each one.
     */
    public static final Supplier<Item> MODULE_INCENDIARY_LENS = ITEMS.register("module_incendiary_lens_unit",
        () -> new SuitModuleItem(() -> ModModules.INCENDIARY_LENS_UNIT, "tooltip.galtafen.weapon_module.max",
            new Item.Properties()));
    /**
     * A plain crafting item even though it sits under the weapon module heading. It is not a
     * SuitModuleItem and carries no module.
     */
    public static final Supplier<Item> TANTALUM_CAPACITOR = ITEMS.register("tantalum_capacitor",
        () -> new Item(new Item.Properties()));

    // ===== Sylvite & chemicals =====
    public static final Supplier<Item> SYLVITE = ITEMS.register("sylvite",
        () -> new Item(new Item.Properties()));
    /**
     * Sylvite ore comes in stone and deepslate forms. The mined material is the plain item
     * sylvite, not a raw_ item like the metals.
     */
    public static final Supplier<Item> SYLVITE_ORE_ITEM = ITEMS.register("sylvite_ore",
        () -> new BlockItem(ModBlocks.SYLVITE_ORE.get(), new Item.Properties()));
    public static final Supplier<Item> DEEPSLATE_SYLVITE_ORE_ITEM = ITEMS.register("deepslate_sylvite_ore",
        () -> new BlockItem(ModBlocks.DEEPSLATE_SYLVITE_ORE.get(), new Item.Properties()));
    public static final Supplier<Item> SODIUM_HYDROXIDE_PELLET = ITEMS.register("sodium_hydroxide_pellet",
        () -> new Item(new Item.Properties()));
    public static final Supplier<Item> ALUMINA = ITEMS.register("alumina",
        () -> new Item(new Item.Properties()));

    // Observation antenna, main computer and machine blocks
    public static final Supplier<Item> SPACE_OBSERVATION_ANTENNA_ITEM = ITEMS.register("space_observation_antenna",
        () -> new BlockItem(ModBlocks.SPACE_OBSERVATION_ANTENNA.get(), new Item.Properties().stacksTo(1)));
    /**
     * Controllers and stand-alone machines are capped at one per stack. Structural blocks such as
     * titanium_casing keep the default stack size, so they can be carried in bulk.
     */
    public static final Supplier<Item> MAIN_COMPUTER_ITEM = ITEMS.register("main_computer",
        () -> new BlockItem(ModBlocks.MAIN_COMPUTER.get(), new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> TITANIUM_CASING_ITEM = ITEMS.register("titanium_casing",
        () -> new BlockItem(ModBlocks.TITANIUM_CASING.get(), new Item.Properties()));
    public static final Supplier<Item> FABRICATION_UNIT_ITEM = ITEMS.register("fabrication_unit",
        () -> new BlockItem(ModBlocks.FABRICATION_UNIT.get(), new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> QIO_MACHINE_LINK_ITEM = ITEMS.register("qio_machine_link",
        () -> new BlockItem(ModBlocks.QIO_MACHINE_LINK.get(), new Item.Properties()));
    public static final Supplier<Item> INDUSTRIAL_PRESS_ITEM = ITEMS.register("industrial_press",
        () -> new LargeBlockItem(ModBlocks.INDUSTRIAL_PRESS.get(), new Item.Properties().stacksTo(1)));

    // Wires, computing circuit tiers, remote terminal and satellite parts
    public static final Supplier<Item> GOLD_WIRE = ITEMS.register("gold_wire", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> SILVER_WIRE = ITEMS.register("silver_wire", () -> new Item(new Item.Properties()));
    /**
     * The five computing circuit tiers are separate plain items. Their order here is only
     * declaration order and sets up no tier relation in code.
     */
    public static final Supplier<Item> COMPUTING_CIRCUIT = ITEMS.register("computing_circuit", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> XT_COMPUTING_CIRCUIT = ITEMS.register("xt_computing_circuit", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> AT_COMPUTING_CIRCUIT = ITEMS.register("at_computing_circuit", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> ATX_COMPUTING_CIRCUIT = ITEMS.register("atx_computing_circuit", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> AI_COMPUTING_CIRCUIT = ITEMS.register("ai_computing_circuit", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> QUASICRYSTAL = ITEMS.register("quasicrystal", () -> new Item(new Item.Properties()));
    /**
     * The remote terminal and anomaly detector use their own item classes and stack to one, so
     * each stack is a single tool. Their behaviour lives in those classes, not in this
     * registration.
     */
    public static final Supplier<Item> REMOTE_TERMINAL = ITEMS.register("remote_terminal",
        () -> new RemoteTerminalItem(new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> ANOMALY_DETECTOR = ITEMS.register("anomaly_detector",
        () -> new AnomalyDetectorItem(new Item.Properties().stacksTo(1)));
    /**
     * Satellite parts and payloads stack to 16, and every assembled satellite block item stacks to
     * one.
     */
    public static final Supplier<Item> SATELLITE_BUS = ITEMS.register("satellite_bus",
        () -> new Item(new Item.Properties().stacksTo(16)));
    public static final Supplier<Item> OBSERVATION_PAYLOAD = ITEMS.register("observation_payload",
        () -> new Item(new Item.Properties().stacksTo(16)));
    public static final Supplier<Item> OBSERVATION_SATELLITE_ITEM = ITEMS.register("observation_satellite",
        () -> new BlockItem(ModBlocks.OBSERVATION_SATELLITE.get(), new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> COMMUNICATION_PAYLOAD = ITEMS.register("communication_payload",
        () -> new Item(new Item.Properties().stacksTo(16)));
    public static final Supplier<Item> COMMUNICATION_SATELLITE_ITEM = ITEMS.register("communication_satellite",
        () -> new BlockItem(ModBlocks.COMMUNICATION_SATELLITE.get(), new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> MAPPING_PAYLOAD = ITEMS.register("mapping_payload",
        () -> new Item(new Item.Properties().stacksTo(16)));
    /**
     * Each satellite type is a pair: a payload item stacking to 16 and a satellite block item
     * stacking to one. Adding a type means adding both, plus the ModBlocks entry that the
     * satellite lambda reads.
     */
    public static final Supplier<Item> MAPPING_SATELLITE_ITEM = ITEMS.register("mapping_satellite",
        () -> new BlockItem(ModBlocks.MAPPING_SATELLITE.get(), new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> NAVIGATION_PAYLOAD = ITEMS.register("navigation_payload",
        () -> new Item(new Item.Properties().stacksTo(16)));
    public static final Supplier<Item> NAVIGATION_SATELLITE_ITEM = ITEMS.register("navigation_satellite",
        () -> new BlockItem(ModBlocks.NAVIGATION_SATELLITE.get(), new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> GEOLOGICAL_PAYLOAD = ITEMS.register("geological_payload",
        () -> new Item(new Item.Properties().stacksTo(16)));
    public static final Supplier<Item> GEOLOGICAL_SATELLITE_ITEM = ITEMS.register("geological_satellite",
        () -> new BlockItem(ModBlocks.GEOLOGICAL_SATELLITE.get(), new Item.Properties().stacksTo(1)));

    // Telescope parts + assembled telescope
    public static final Supplier<Item> PRIMARY_MIRROR = ITEMS.register("primary_mirror",
        () -> new Item(new Item.Properties().stacksTo(1)));
    /**
     * Unlike the satellite payloads, every telescope part, including the assembled telescope
     * payload, stacks to one.
     */
    public static final Supplier<Item> CRYOGENIC_COOLER = ITEMS.register("cryogenic_cooler",
        () -> new Item(new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> TELESCOPE_PAYLOAD = ITEMS.register("telescope_payload",
        () -> new Item(new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> SPACE_TELESCOPE_ITEM = ITEMS.register("space_telescope",
        () -> new BlockItem(ModBlocks.SPACE_TELESCOPE.get(), new Item.Properties().stacksTo(1)));

    // Launch infrastructure
    public static final Supplier<Item> LAUNCH_PAD_ITEM = ITEMS.register("launch_pad",
        () -> new BlockItem(ModBlocks.LAUNCH_PAD.get(), new Item.Properties()));
    public static final Supplier<Item> LAUNCH_TOWER_ITEM = ITEMS.register("launch_tower",
        () -> new BlockItem(ModBlocks.LAUNCH_TOWER.get(), new Item.Properties()));
    /**
     * The launch controller is capped at one and uses LargeBlockItem. The pad, tower and silo
     * casing are ordinary block items with the default stack size.
     */
    public static final Supplier<Item> LAUNCH_CONTROLLER_ITEM = ITEMS.register("launch_controller",
        () -> new LargeBlockItem(ModBlocks.LAUNCH_CONTROLLER.get(), new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> SILO_CASING_ITEM = ITEMS.register("silo_casing",
        () -> new BlockItem(ModBlocks.SILO_CASING.get(), new Item.Properties()));

    // Rectenna receiver structure
    public static final Supplier<Item> RECTENNA_CONTROLLER_ITEM = ITEMS.register("rectenna_controller",
        () -> new BlockItem(ModBlocks.RECTENNA_CONTROLLER.get(), new Item.Properties().stacksTo(1)));
    /**
     * Only the rectenna controller is capped at one. The panel, its slab variant, the truss, rim
     * and port keep the default stack size, since they are parts placed many times over.
     */
    public static final Supplier<Item> RECTENNA_PANEL_ITEM = ITEMS.register("rectenna_panel",
        () -> new BlockItem(ModBlocks.RECTENNA_PANEL.get(), new Item.Properties()));
    public static final Supplier<Item> RECTENNA_PANEL_SLAB_ITEM = ITEMS.register("rectenna_panel_slab",
        () -> new BlockItem(ModBlocks.RECTENNA_PANEL_SLAB.get(), new Item.Properties()));
    public static final Supplier<Item> RECTENNA_TRUSS_ITEM = ITEMS.register("rectenna_truss",
        () -> new BlockItem(ModBlocks.RECTENNA_TRUSS.get(), new Item.Properties()));
    public static final Supplier<Item> RECTENNA_RIM_ITEM = ITEMS.register("rectenna_rim",
        () -> new BlockItem(ModBlocks.RECTENNA_RIM.get(), new Item.Properties()));
    public static final Supplier<Item> RECTENNA_PORT_ITEM = ITEMS.register("rectenna_port",
        () -> new BlockItem(ModBlocks.RECTENNA_PORT.get(), new Item.Properties()));

    // Particle accelerator multiblock
    public static final Supplier<Item> PARTICLE_ACCELERATOR_ITEM = ITEMS.register("particle_accelerator",
        () -> new BlockItem(ModBlocks.PARTICLE_ACCELERATOR.get(), new Item.Properties().stacksTo(1)));
    /**
     * The accelerator's casing, cladding, light, frame and port items all stack normally. Only the
     * accelerator controller above is limited to one.
     */
    public static final Supplier<Item> ACCELERATOR_CASING_ITEM = ITEMS.register("accelerator_casing",
        () -> new BlockItem(ModBlocks.ACCELERATOR_CASING.get(), new Item.Properties()));
    public static final Supplier<Item> ACCELERATOR_CLADDING_ITEM = ITEMS.register("accelerator_cladding",
        () -> new BlockItem(ModBlocks.ACCELERATOR_CLADDING.get(), new Item.Properties()));
    public static final Supplier<Item> ACCELERATOR_LIGHT_ITEM = ITEMS.register("accelerator_light",
        () -> new BlockItem(ModBlocks.ACCELERATOR_LIGHT.get(), new Item.Properties()));
    public static final Supplier<Item> ACCELERATOR_FRAME_ITEM = ITEMS.register("accelerator_frame",
        () -> new BlockItem(ModBlocks.ACCELERATOR_FRAME.get(), new Item.Properties()));
    public static final Supplier<Item> ACCELERATOR_PORT_ITEM = ITEMS.register("accelerator_port",
        () -> new BlockItem(ModBlocks.ACCELERATOR_PORT.get(), new Item.Properties()));

    // Antimatter reactor multiblock
    public static final Supplier<Item> ANTIMATTER_REACTOR_ITEM = ITEMS.register("antimatter_reactor",
        () -> new BlockItem(ModBlocks.ANTIMATTER_REACTOR.get(),
            new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
    /**
     * Only the reactor controller above has EPIC rarity, which colours its name in tooltips. The
     * casing, frame, glass and port parts stay common and stack normally.
     */
    public static final Supplier<Item> ANTIMATTER_REACTOR_CASING_ITEM = ITEMS.register("antimatter_reactor_casing",
        () -> new BlockItem(ModBlocks.ANTIMATTER_REACTOR_CASING.get(), new Item.Properties()));
    public static final Supplier<Item> ANTIMATTER_REACTOR_FRAME_ITEM = ITEMS.register("antimatter_reactor_frame",
        () -> new BlockItem(ModBlocks.ANTIMATTER_REACTOR_FRAME.get(), new Item.Properties()));
    public static final Supplier<Item> ANTIMATTER_REACTOR_GLASS_ITEM = ITEMS.register("antimatter_reactor_glass",
        () -> new BlockItem(ModBlocks.ANTIMATTER_REACTOR_GLASS.get(), new Item.Properties()));
    public static final Supplier<Item> ANTIMATTER_REACTOR_PORT_ITEM = ITEMS.register("antimatter_reactor_port",
        () -> new BlockItem(ModBlocks.ANTIMATTER_REACTOR_PORT.get(), new Item.Properties()));

    // Quantum computer multiblock
    public static final Supplier<Item> QUANTUM_COMPUTER_ITEM = ITEMS.register("quantum_computer",
        () -> new BlockItem(ModBlocks.QUANTUM_COMPUTER.get(),
            new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    /**
     * Same controller-plus-parts layout as the reactor, but the controller above is RARE rather
     * than EPIC. All the parts use default properties.
     */
    public static final Supplier<Item> QUANTUM_COMPUTER_CASING_ITEM = ITEMS.register("quantum_computer_casing",
        () -> new BlockItem(ModBlocks.QUANTUM_COMPUTER_CASING.get(), new Item.Properties()));
    public static final Supplier<Item> QUANTUM_COMPUTER_FRAME_ITEM = ITEMS.register("quantum_computer_frame",
        () -> new BlockItem(ModBlocks.QUANTUM_COMPUTER_FRAME.get(), new Item.Properties()));
    public static final Supplier<Item> QUANTUM_COMPUTER_GLASS_ITEM = ITEMS.register("quantum_computer_glass",
        () -> new BlockItem(ModBlocks.QUANTUM_COMPUTER_GLASS.get(), new Item.Properties()));
    public static final Supplier<Item> QUANTUM_COMPUTER_FLANGE_ITEM = ITEMS.register("quantum_computer_flange",
        () -> new BlockItem(ModBlocks.QUANTUM_COMPUTER_FLANGE.get(), new Item.Properties()));
    public static final Supplier<Item> QUANTUM_COMPUTER_PORT_ITEM = ITEMS.register("quantum_computer_port",
        () -> new BlockItem(ModBlocks.QUANTUM_COMPUTER_PORT.get(), new Item.Properties()));

    // Nanite assembler
    public static final Supplier<Item> NANITE_ASSEMBLER_ITEM = ITEMS.register("nanite_assembler",
        () -> new BlockItem(ModBlocks.NANITE_ASSEMBLER.get(),
            new Item.Properties().rarity(Rarity.EPIC)));

    // Rocket and ship components
    public static final Supplier<Item> ROCKET_ENGINE_ITEM = ITEMS.register("rocket_engine",
        () -> new RocketEngineItem(ModBlocks.ROCKET_ENGINE.get(), new Item.Properties()));
    /**
     * The rocket engine above uses RocketEngineItem, built on its own block. The other ship parts
     * here are plain block items, apart from the air separation unit and the two drives, which use
     * LargeBlockItem.
     */
    public static final Supplier<Item> HOVER_ENGINE_ITEM = ITEMS.register("hover_engine",
        () -> new BlockItem(ModBlocks.HOVER_ENGINE.get(), new Item.Properties()));
    public static final Supplier<Item> PROPELLANT_TANK_ITEM = ITEMS.register("propellant_tank",
        () -> new BlockItem(ModBlocks.PROPELLANT_TANK.get(), new Item.Properties()));
    public static final Supplier<Item> REFUELING_PORT_ITEM = ITEMS.register("refueling_port",
        () -> new BlockItem(ModBlocks.REFUELING_PORT.get(), new Item.Properties()));
    public static final Supplier<Item> AIR_SEPARATION_UNIT_ITEM = ITEMS.register("air_separation_unit",
        () -> new LargeBlockItem(ModBlocks.AIR_SEPARATION_UNIT.get(), new Item.Properties().stacksTo(1)));
    /**
     * Unlike the other LargeBlockItem entries, the pulse and warp drives keep the default stack
     * size, so several can share one stack.
     */
    public static final Supplier<Item> PULSE_DRIVE_ITEM = ITEMS.register("pulse_drive",
        () -> new LargeBlockItem(ModBlocks.PULSE_DRIVE.get(), new Item.Properties()));
    public static final Supplier<Item> WARP_DRIVE_ITEM = ITEMS.register("warp_drive",
        () -> new LargeBlockItem(ModBlocks.WARP_DRIVE.get(), new Item.Properties()));
    public static final Supplier<Item> SHIP_INFORMATION_CENTER_ITEM = ITEMS.register("ship_information_center",
        () -> new BlockItem(ModBlocks.SHIP_INFORMATION_CENTER.get(), new Item.Properties()));
    public static final Supplier<Item> COCKPIT_ITEM = ITEMS.register("cockpit",
        () -> new BlockItem(ModBlocks.COCKPIT.get(), new Item.Properties()));
    public static final Supplier<Item> PASSENGER_SEAT_ITEM = ITEMS.register("passenger_seat",
        () -> new BlockItem(ModBlocks.PASSENGER_SEAT.get(), new Item.Properties()));
    public static final Supplier<Item> HULL_HATCH_ITEM = ITEMS.register("hull_hatch",
        () -> new BlockItem(ModBlocks.HULL_HATCH.get(), new Item.Properties()));

    // Deep-mine multiblock
    public static final Supplier<Item> DEEP_MINE_CONTROLLER_ITEM = ITEMS.register("deep_mine_controller",
        () -> new BlockItem(ModBlocks.DEEP_MINE_CONTROLLER.get(), new Item.Properties().stacksTo(1)));
    /**
     * The deep-mine controller above is capped at one. The foundation, headframe, grate, drilled
     * bedrock, hoist and both ports are ordinary block items with default properties.
     */
    public static final Supplier<Item> MINE_FOUNDATION_ITEM = ITEMS.register("mine_foundation",
        () -> new BlockItem(ModBlocks.MINE_FOUNDATION.get(), new Item.Properties()));
    public static final Supplier<Item> HEADFRAME_ITEM = ITEMS.register("headframe",
        () -> new BlockItem(ModBlocks.HEADFRAME.get(), new Item.Properties()));
    public static final Supplier<Item> GRATE_ITEM = ITEMS.register("grate",
        () -> new BlockItem(ModBlocks.GRATE.get(), new Item.Properties()));
    public static final Supplier<Item> DRILLED_BEDROCK_ITEM = ITEMS.register("drilled_bedrock",
        () -> new BlockItem(ModBlocks.DRILLED_BEDROCK.get(), new Item.Properties()));
    public static final Supplier<Item> HOIST_ITEM = ITEMS.register("hoist",
        () -> new BlockItem(ModBlocks.HOIST.get(), new Item.Properties()));
    public static final Supplier<Item> MINE_ENERGY_PORT_ITEM = ITEMS.register("mine_energy_port",
        () -> new BlockItem(ModBlocks.MINE_ENERGY_PORT.get(), new Item.Properties()));
    public static final Supplier<Item> MINE_ITEM_PORT_ITEM = ITEMS.register("mine_item_port",
        () -> new BlockItem(ModBlocks.MINE_ITEM_PORT.get(), new Item.Properties()));

    // Cargo rocket
    public static final Supplier<Item> CARGO_ROCKET = ITEMS.register("cargo_rocket",
        () -> new CargoRocketItem(new Item.Properties().stacksTo(1)));

    // ===== Space suit modules =====
    public static final Supplier<Item> MODULE_THERMAL_REGULATION = ITEMS.register("module_thermal_regulation_unit",
        () -> new SuitModuleItem(() -> ModModules.THERMAL_REGULATION_UNIT, new Item.Properties()));
    /**
     * Suit modules use the SuitModuleItem constructor without a tooltip key. Like the weapon
     * modules, they reach their ModModules entry through a supplier, so the entry is read only
     * when SuitModuleItem calls it.
     */
    public static final Supplier<Item> MODULE_PRESSURE_REINFORCEMENT = ITEMS.register("module_pressure_reinforcement_unit",
        () -> new SuitModuleItem(() -> ModModules.PRESSURE_REINFORCEMENT_UNIT, new Item.Properties()));
    public static final Supplier<Item> MODULE_EXTENDED_TANK = ITEMS.register("module_extended_tank_unit",
        () -> new SuitModuleItem(() -> ModModules.EXTENDED_TANK_UNIT, new Item.Properties()));
    public static final Supplier<Item> MODULE_CO2_SCRUBBER = ITEMS.register("module_co2_scrubber_unit",
        () -> new SuitModuleItem(() -> ModModules.CO2_SCRUBBER_UNIT, new Item.Properties()));
    public static final Supplier<Item> MODULE_VENUS_SHIELD = ITEMS.register("module_venus_shield_unit",
        () -> new SuitModuleItem(() -> ModModules.VENUS_SHIELD_UNIT, new Item.Properties()));
    /**
     * The only suit module with a rarity set. It is EPIC, while the others keep common rarity.
     */
    public static final Supplier<Item> MODULE_PRECURSOR_SHIELD = ITEMS.register("module_precursor_shield_unit",
        () -> new SuitModuleItem(() -> ModModules.PRECURSOR_SHIELD_UNIT, new Item.Properties().rarity(Rarity.EPIC)));

    // ===== Oxygen =====
    public static final Supplier<Item> OXYGEN_TANK = ITEMS.register("oxygen_tank",
        () -> new OxygenTankItem(new Item.Properties()));

    // ===== Space Suit =====
    public static final Supplier<Item> SPACE_SUIT_HELMET = ITEMS.register("space_suit_helmet",
        () -> new SpaceSuitItem(ModArmorMaterials.SPACE_SUIT, ArmorItem.Type.HELMET,
            IModuleHelper.INSTANCE.applyModuleContainerProperties(new Item.Properties())));

    /**
     * All four armour pieces share ModArmorMaterials.SPACE_SUIT and differ only in ArmorItem.Type
     * and registry name. Each one builds fresh Properties and passes them through Mekanism's
     * module helper, so every piece is set up as a module container, like the laser rifle.
     */
    public static final Supplier<Item> SPACE_SUIT_CHESTPLATE = ITEMS.register("space_suit_chestplate",
        () -> new SpaceSuitItem(ModArmorMaterials.SPACE_SUIT, ArmorItem.Type.CHESTPLATE,
            IModuleHelper.INSTANCE.applyModuleContainerProperties(new Item.Properties())));

    public static final Supplier<Item> SPACE_SUIT_LEGGINGS = ITEMS.register("space_suit_leggings",
        () -> new SpaceSuitItem(ModArmorMaterials.SPACE_SUIT, ArmorItem.Type.LEGGINGS,
            IModuleHelper.INSTANCE.applyModuleContainerProperties(new Item.Properties())));

    /**
     * ModArmorMaterials.SPACE_SUIT is read inside the lambda. Its value is therefore taken when
     * the item registry builds the boots, not while this class initializes.
     */
    public static final Supplier<Item> SPACE_SUIT_BOOTS = ITEMS.register("space_suit_boots",
        () -> new SpaceSuitItem(ModArmorMaterials.SPACE_SUIT, ArmorItem.Type.BOOTS,
            IModuleHelper.INSTANCE.applyModuleContainerProperties(new Item.Properties())));

    // ===== Planet blocks =====
    public static final Supplier<Item> MOON_REGOLITH_ITEM = ITEMS.register("lunar_regolith",
        () -> new BlockItem(ModBlocks.MOON_REGOLITH.get(), new Item.Properties()));
    /**
     * Several registry names here differ from their field names; for example, MOON_REGOLITH_ITEM
     * is registered as lunar_regolith. World saves and data files see only the string. A field can
     * be renamed freely, but changing a string changes the item's identity.
     */
    public static final Supplier<Item> MARE_REGOLITH_ITEM = ITEMS.register("mare_regolith",
        () -> new BlockItem(ModBlocks.MARE_REGOLITH.get(), new Item.Properties()));
    public static final Supplier<Item> EJECTA_ITEM = ITEMS.register("ejecta",
        () -> new BlockItem(ModBlocks.EJECTA.get(), new Item.Properties()));
    public static final Supplier<Item> ANORTHOSITE_ITEM = ITEMS.register("anorthosite",
        () -> new BlockItem(ModBlocks.ANORTHOSITE.get(), new Item.Properties()));
    public static final Supplier<Item> MARE_BASALT_ITEM = ITEMS.register("mare_basalt",
        () -> new BlockItem(ModBlocks.MARE_BASALT.get(), new Item.Properties()));

    // ===== Mars =====
    public static final Supplier<Item> MARS_REGOLITH_ITEM = ITEMS.register("martian_regolith",
        () -> new BlockItem(ModBlocks.MARS_REGOLITH.get(), new Item.Properties()));
    public static final Supplier<Item> MARS_DUST_ITEM = ITEMS.register("martian_dust",
        () -> new BlockItem(ModBlocks.MARS_DUST.get(), new Item.Properties()));
    /**
     * The field is MARS_SAND_ITEM, but the id is martian_dune_sand. The suspicious variant further
     * down builds its id from this one by adding the suspicious_ prefix.
     */
    public static final Supplier<Item> MARS_SAND_ITEM = ITEMS.register("martian_dune_sand",
        () -> new BlockItem(ModBlocks.MARS_SAND.get(), new Item.Properties()));
    public static final Supplier<Item> MARS_BASALT_ITEM = ITEMS.register("martian_basalt",
        () -> new BlockItem(ModBlocks.MARS_BASALT.get(), new Item.Properties()));
    public static final Supplier<Item> MARS_PERMAFROST_ITEM = ITEMS.register("martian_permafrost",
        () -> new BlockItem(ModBlocks.MARS_PERMAFROST.get(), new Item.Properties()));

    // ===== Venus =====
    public static final Supplier<Item> VENUS_BASALT_ITEM = ITEMS.register("venusian_basalt",
        () -> new BlockItem(ModBlocks.VENUS_BASALT.get(), new Item.Properties()));
    public static final Supplier<Item> VENUS_REGOLITH_ITEM = ITEMS.register("venusian_regolith",
        () -> new BlockItem(ModBlocks.VENUS_REGOLITH.get(), new Item.Properties()));
    public static final Supplier<Item> VENUS_MAGMA_BLOCK_ITEM = ITEMS.register("venusian_magma_block",
        () -> new BlockItem(ModBlocks.VENUS_MAGMA_BLOCK.get(), new Item.Properties()));

    // ===== Io =====
    public static final Supplier<Item> IO_SULFUR_ITEM = ITEMS.register("ionian_sulfur",
        () -> new BlockItem(ModBlocks.IO_SULFUR.get(), new Item.Properties()));
    /**
     * Registered as sulfur_dioxide_frost, without the ionian prefix the other Io block ids carry,
     * so it cannot be found by searching for that prefix.
     */
    public static final Supplier<Item> IO_FROST_ITEM = ITEMS.register("sulfur_dioxide_frost",
        () -> new BlockItem(ModBlocks.IO_FROST.get(), new Item.Properties()));
    public static final Supplier<Item> IO_RED_SULFUR_ITEM = ITEMS.register("red_ionian_sulfur",
        () -> new BlockItem(ModBlocks.IO_RED_SULFUR.get(), new Item.Properties()));
    public static final Supplier<Item> IO_ASH_ITEM = ITEMS.register("ionian_ash",
        () -> new BlockItem(ModBlocks.IO_ASH.get(), new Item.Properties()));
    public static final Supplier<Item> IO_BASALT_ITEM = ITEMS.register("ionian_basalt",
        () -> new BlockItem(ModBlocks.IO_BASALT.get(), new Item.Properties()));
    public static final Supplier<Item> IO_LAVA_CRUST_ITEM = ITEMS.register("ionian_lava_crust",
        () -> new BlockItem(ModBlocks.IO_LAVA_CRUST.get(), new Item.Properties()));

    // ===== Enceladus =====
    public static final Supplier<Item> ENCELADUS_SNOW_ITEM = ITEMS.register("enceladean_snow",
        () -> new BlockItem(ModBlocks.ENCELADUS_SNOW.get(), new Item.Properties()));
    public static final Supplier<Item> ENCELADUS_FIRN_ITEM = ITEMS.register("enceladean_firn",
        () -> new BlockItem(ModBlocks.ENCELADUS_FIRN.get(), new Item.Properties()));
    public static final Supplier<Item> ENCELADUS_ICE_ITEM = ITEMS.register("enceladean_ice",
        () -> new BlockItem(ModBlocks.ENCELADUS_ICE.get(), new Item.Properties()));
    /**
     * The id puts deep before the adjective, deep_enceladean_ice, while the field name reads
     * ENCELADUS_DEEP_ICE_ITEM.
     */
    public static final Supplier<Item> ENCELADUS_DEEP_ICE_ITEM = ITEMS.register("deep_enceladean_ice",
        () -> new BlockItem(ModBlocks.ENCELADUS_DEEP_ICE.get(), new Item.Properties()));

    // ===== Precursor =====
    public static final Supplier<Item> PRECURSOR_FIELD_ITEM = ITEMS.register("precursor_field",
        () -> new BlockItem(ModBlocks.PRECURSOR_FIELD.get(), new Item.Properties()));
    /**
     * The three forge pedestals (core, antimatter, shell) are ordinary block items marked EPIC.
     * They are not capped at one per stack.
     */
    public static final Supplier<Item> FORGE_CORE_PEDESTAL_ITEM = ITEMS.register("forge_core_pedestal",
        () -> new BlockItem(ModBlocks.FORGE_CORE_PEDESTAL.get(), new Item.Properties().rarity(Rarity.EPIC)));
    public static final Supplier<Item> FORGE_ANTIMATTER_PEDESTAL_ITEM = ITEMS.register("forge_antimatter_pedestal",
        () -> new BlockItem(ModBlocks.FORGE_ANTIMATTER_PEDESTAL.get(), new Item.Properties().rarity(Rarity.EPIC)));
    public static final Supplier<Item> FORGE_SHELL_PEDESTAL_ITEM = ITEMS.register("forge_shell_pedestal",
        () -> new BlockItem(ModBlocks.FORGE_SHELL_PEDESTAL.get(), new Item.Properties().rarity(Rarity.EPIC)));
    /**
     * Serpentinite sits under the precursor heading but uses default properties, without the EPIC
     * rarity the pedestals carry.
     */
    public static final Supplier<Item> SERPENTINITE_ITEM = ITEMS.register("serpentinite",
        () -> new BlockItem(ModBlocks.SERPENTINITE.get(), new Item.Properties()));

    // ===== Archaeology: suspicious sand/dust + the ceramic pot =====
    public static final Supplier<Item> SUSPICIOUS_MARS_SAND_ITEM = ITEMS.register("suspicious_martian_dune_sand",
        () -> new BlockItem(ModBlocks.SUSPICIOUS_MARS_SAND.get(), new Item.Properties()));
    public static final Supplier<Item> SUSPICIOUS_MARS_DUST_ITEM = ITEMS.register("suspicious_martian_dust",
        () -> new BlockItem(ModBlocks.SUSPICIOUS_MARS_DUST.get(), new Item.Properties()));
    /**
     * The martian and venusian pots are plain BlockItem instances. Any special behaviour they show
     * comes from their blocks in ModBlocks, not from the item.
     */
    public static final Supplier<Item> MARTIAN_POT_ITEM = ITEMS.register("martian_pot",
        () -> new BlockItem(ModBlocks.MARTIAN_POT.get(), new Item.Properties()));
    public static final Supplier<Item> VENUSIAN_POT_ITEM = ITEMS.register("venusian_pot",
        () -> new BlockItem(ModBlocks.VENUSIAN_POT.get(), new Item.Properties()));
    /**
     * The suspicious venusian regolith is also a plain BlockItem, like the two suspicious martian
     * blocks.
     */
    public static final Supplier<Item> SUSPICIOUS_VENUS_REGOLITH_ITEM = ITEMS.register("suspicious_venusian_regolith",
        () -> new BlockItem(ModBlocks.SUSPICIOUS_VENUS_REGOLITH.get(), new Item.Properties()));

    // ===== Archaeology finds and precursor materials
    //       (registered in the static block, after the building block items) =====
    public static final Supplier<Item> CERAMIC_SHARD;
    /**
     * These fields are blank finals. Java requires the static block below to assign each of them
     * exactly once, and that assignment, not this declaration, is what queues the registration
     * after the building-block loop.
     */
    public static final Supplier<Item> TOOL_SHARD;
    public static final Supplier<Item> CORRODED_ALIEN_ALLOY;
    public static final Supplier<Item> GLYPH_TABLET;
    public static final Supplier<Item> INSCRIBED_SHERD;
    public static final Supplier<Item> PRECURSOR_CORE;
    public static final Supplier<Item> PRECURSOR_ALLOY;
    public static final Supplier<Item> NANITES;
    public static final Supplier<Item> EXOTIC_MATTER;
    public static final Supplier<Item> ENIGMATIC_CUBE;
    public static final Supplier<Item> ENIGMATIC_CUBE_SHELL;
    public static final Supplier<Item> ASTEROID_CARGO_HUB;
    public static final Supplier<Item> MINING_DRONE;

    static {
        // Auto-register BlockItems for all building blocks declared in ModBlocks
        for (var block : ModBlocks.BUILDING_BLOCKS) {
            // Each building block gets a BlockItem whose id is the block's own registry path, so
            // the item and block share a name. getId() is known at once, while get() is left to
            // the lambda. The enhanced-for variable is a new effectively final variable on each
            // pass, so each lambda captures its own block. If ModBlocks has not been initialized
            // yet, reading BUILDING_BLOCKS initializes it first. A path that matches any name
            // registered above is rejected as a duplicate.
            ITEMS.register(block.getId().getPath(),
                () -> new BlockItem(block.get(), new Item.Properties()));
        }
        // Because these assignments come after the loop, their names are queued after every
        // building-block item.
        CERAMIC_SHARD = ITEMS.register("ceramic_shard",
            () -> new Item(new Item.Properties()));
        TOOL_SHARD = ITEMS.register("tool_shard",
            () -> new Item(new Item.Properties()));
        CORRODED_ALIEN_ALLOY = ITEMS.register("corroded_alien_alloy",
            () -> new Item(new Item.Properties()));
        // The glyph tablet is a plain item marked UNCOMMON. The inscribed sherd below has the same
        // rarity but its own item class.
        GLYPH_TABLET = ITEMS.register("glyph_tablet",
            () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
        INSCRIBED_SHERD = ITEMS.register("inscribed_sherd",
            () -> new InscribedSherdItem(new Item.Properties().rarity(Rarity.UNCOMMON)));
        // The precursor core is limited to one per stack, marked EPIC and fire resistant, so as a
        // dropped entity it is not destroyed by fire or lava. Its behaviour comes from
        // PrecursorCoreItem.
        PRECURSOR_CORE = ITEMS.register("precursor_core",
            () -> new PrecursorCoreItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
        PRECURSOR_ALLOY = ITEMS.register("precursor_alloy",
            () -> new Item(new Item.Properties().rarity(Rarity.RARE)));
        NANITES = ITEMS.register("nanites",
            () -> new Item(new Item.Properties().rarity(Rarity.RARE)));
        // Exotic matter is a plain item marked EPIC, with the default stack size and no fire
        // resistance, unlike the core and the cube.
        EXOTIC_MATTER = ITEMS.register("exotic_matter",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));
        // The cube and its shell both stack to one and resist fire. The cube is EPIC and the shell
        // is RARE.
        ENIGMATIC_CUBE = ITEMS.register("enigmatic_cube",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));
        ENIGMATIC_CUBE_SHELL = ITEMS.register("enigmatic_cube_shell",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).fireResistant()));
        // Both asteroid entries use AsteroidPayloadItem. The cargo hub stacks to one and is EPIC,
        // while the mining drone keeps the default stack size and is RARE.
        ASTEROID_CARGO_HUB = ITEMS.register("asteroid_cargo_hub",
            () -> new AsteroidPayloadItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
        MINING_DRONE = ITEMS.register("mining_drone",
            () -> new AsteroidPayloadItem(new Item.Properties().rarity(Rarity.RARE)));
    }

    /**
     * Must be given the mod event bus during mod construction, before registry events fire. None
     * of the factories above runs until that event reaches the item registry.
     */
    public static void register(IEventBus eventBus) {
        // ModBlocks.addLegacyAliases receives ITEMS before the register is attached to the bus.
        // Whatever it adds to this register is therefore in place when the item registry event
        // fires.
        ModBlocks.addLegacyAliases(ITEMS);
        // Attaches the register to the bus. From then on the queued factories run when items are
        // registered, and each field's get() becomes usable.
        ITEMS.register(eventBus);
    }

}
