/*
 * Registers one creative tab whose icon is the enigmatic cube and whose title comes from a
 * translation key. The displayItems callback fills it by calling output.accept in sequence, and
 * that sequence is the order players see. Most entries come from ModItems suppliers, but some are
 * built at fill time: a filled oxygen tank stack, one sherd per Inscription value, per-metal items
 * from ModOreProcessing.METALS, and building blocks picked from ModBlocks.BUILDING_BLOCKS by a
 * substring of their registry path. Every supplier is resolved inside lambdas, so nothing is
 * looked up until the tab is built. The vanilla output throws on a second identical stack, so each
 * entry must be unique.
 */
package com.galtafen.mod.init;

import com.galtafen.mod.archaeology.Inscription;
import com.galtafen.mod.suit.OxygenTankItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Only the deferred register and its single tab live here; register must run on the mod event bus
 * before GALTAFEN_TAB resolves.
 */
public class ModCreativeModeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "galtafen");

    /**
     * Registered as galtafen:galtafen; the icon lambda runs when the tab is drawn, so
     * ENIGMATIC_CUBE only has to exist by then.
     */
    public static final Supplier<CreativeModeTab> GALTAFEN_TAB = CREATIVE_MODE_TABS.register("galtafen",
        () -> CreativeModeTab.builder()
            .icon(() -> new ItemStack(ModItems.ENIGMATIC_CUBE.get()))
            .title(Component.translatable("creativetab.galtafen_tab"))
            .displayItems((parameters, output) -> {
                // Machine blocks come first; where a controller has structure parts, those parts
                // follow it directly, as with the rectenna, particle accelerator, quantum
                // computer, antimatter reactor and deep mine.
                output.accept(ModItems.VACUUM_ARC_FURNACE_ITEM.get());
                output.accept(ModItems.INDUSTRIAL_PRESS_ITEM.get());
                output.accept(ModItems.AIR_SEPARATION_UNIT_ITEM.get());
                output.accept(ModItems.MAIN_COMPUTER_ITEM.get());
                output.accept(ModItems.SPACE_OBSERVATION_ANTENNA_ITEM.get());
                output.accept(ModItems.FABRICATION_UNIT_ITEM.get());
                output.accept(ModItems.QIO_MACHINE_LINK_ITEM.get());
                output.accept(ModItems.TITANIUM_CASING_ITEM.get());
                output.accept(ModItems.LAUNCH_CONTROLLER_ITEM.get());
                output.accept(ModItems.SILO_CASING_ITEM.get());
                output.accept(ModItems.RECTENNA_CONTROLLER_ITEM.get());
                output.accept(ModItems.RECTENNA_PANEL_ITEM.get());
                output.accept(ModItems.RECTENNA_PANEL_SLAB_ITEM.get());
                output.accept(ModItems.RECTENNA_TRUSS_ITEM.get());
                output.accept(ModItems.RECTENNA_RIM_ITEM.get());
                output.accept(ModItems.RECTENNA_PORT_ITEM.get());
                output.accept(ModItems.PARTICLE_ACCELERATOR_ITEM.get());
                output.accept(ModItems.ACCELERATOR_CASING_ITEM.get());
                output.accept(ModItems.ACCELERATOR_CLADDING_ITEM.get());
                output.accept(ModItems.ACCELERATOR_LIGHT_ITEM.get());
                output.accept(ModItems.ACCELERATOR_FRAME_ITEM.get());
                output.accept(ModItems.ACCELERATOR_PORT_ITEM.get());
                output.accept(ModItems.QUANTUM_COMPUTER_ITEM.get());
                output.accept(ModItems.QUANTUM_COMPUTER_CASING_ITEM.get());
                output.accept(ModItems.QUANTUM_COMPUTER_FRAME_ITEM.get());
                output.accept(ModItems.QUANTUM_COMPUTER_GLASS_ITEM.get());
                output.accept(ModItems.QUANTUM_COMPUTER_FLANGE_ITEM.get());
                output.accept(ModItems.QUANTUM_COMPUTER_PORT_ITEM.get());
                output.accept(ModItems.ANTIMATTER_REACTOR_ITEM.get());
                output.accept(ModItems.ANTIMATTER_REACTOR_CASING_ITEM.get());
                output.accept(ModItems.ANTIMATTER_REACTOR_FRAME_ITEM.get());
                output.accept(ModItems.ANTIMATTER_REACTOR_GLASS_ITEM.get());
                output.accept(ModItems.ANTIMATTER_REACTOR_PORT_ITEM.get());
                output.accept(ModItems.NANITE_ASSEMBLER_ITEM.get());
                output.accept(ModItems.LAUNCH_PAD_ITEM.get());
                output.accept(ModItems.LAUNCH_TOWER_ITEM.get());
                output.accept(ModItems.DEEP_MINE_CONTROLLER_ITEM.get());
                output.accept(ModItems.MINE_FOUNDATION_ITEM.get());
                output.accept(ModItems.HEADFRAME_ITEM.get());
                output.accept(ModItems.HOIST_ITEM.get());
                output.accept(ModItems.GRATE_ITEM.get());
                output.accept(ModItems.MINE_ITEM_PORT_ITEM.get());
                // Vehicle parts start with the cargo rocket, then the ship components from cockpit
                // through hull hatch.
                output.accept(ModItems.CARGO_ROCKET.get());
                output.accept(ModItems.COCKPIT_ITEM.get());
                output.accept(ModItems.PASSENGER_SEAT_ITEM.get());
                output.accept(ModItems.HOVER_ENGINE_ITEM.get());
                output.accept(ModItems.ROCKET_ENGINE_ITEM.get());
                output.accept(ModItems.PROPELLANT_TANK_ITEM.get());
                output.accept(ModItems.REFUELING_PORT_ITEM.get());
                output.accept(ModItems.PULSE_DRIVE_ITEM.get());
                output.accept(ModItems.WARP_DRIVE_ITEM.get());
                output.accept(ModItems.SHIP_INFORMATION_CENTER_ITEM.get());
                output.accept(ModItems.HULL_HATCH_ITEM.get());
                // Satellites start with the shared bus, then each payload item sits directly
                // before its matching satellite item.
                output.accept(ModItems.SATELLITE_BUS.get());
                output.accept(ModItems.OBSERVATION_PAYLOAD.get());
                output.accept(ModItems.OBSERVATION_SATELLITE_ITEM.get());
                output.accept(ModItems.COMMUNICATION_PAYLOAD.get());
                output.accept(ModItems.COMMUNICATION_SATELLITE_ITEM.get());
                output.accept(ModItems.MAPPING_PAYLOAD.get());
                output.accept(ModItems.MAPPING_SATELLITE_ITEM.get());
                output.accept(ModItems.NAVIGATION_PAYLOAD.get());
                output.accept(ModItems.NAVIGATION_SATELLITE_ITEM.get());
                output.accept(ModItems.GEOLOGICAL_PAYLOAD.get());
                output.accept(ModItems.GEOLOGICAL_SATELLITE_ITEM.get());
                
                output.accept(ModItems.PRIMARY_MIRROR.get());

                // Space suit and its modules
                output.accept(ModItems.SPACE_SUIT_HELMET.get());
                output.accept(ModItems.SPACE_SUIT_CHESTPLATE.get());
                output.accept(ModItems.SPACE_SUIT_LEGGINGS.get());
                output.accept(ModItems.SPACE_SUIT_BOOTS.get());
                // OXYGEN_TANK is accepted twice in this tab, here as its default stack and again
                // after the modules as OxygenTankItem.filled; the output accepts both only because
                // the filled stack differs from the default in its data components.
                output.accept(ModItems.OXYGEN_TANK.get());
                output.accept(ModItems.MODULE_THERMAL_REGULATION.get());
                output.accept(ModItems.MODULE_PRESSURE_REINFORCEMENT.get());
                output.accept(ModItems.MODULE_EXTENDED_TANK.get());
                output.accept(ModItems.MODULE_CO2_SCRUBBER.get());
                output.accept(ModItems.MODULE_VENUS_SHIELD.get());
                output.accept(ModItems.MODULE_PRECURSOR_SHIELD.get());
                // Filled oxygen tank
                output.accept(OxygenTankItem.filled(ModItems.OXYGEN_TANK.get()));
                // The cooler and telescope payload come before the space telescope item, the same
                // payload-first order used for satellites above.
                output.accept(ModItems.CRYOGENIC_COOLER.get());
                output.accept(ModItems.TELESCOPE_PAYLOAD.get());
                output.accept(ModItems.SPACE_TELESCOPE_ITEM.get());

                output.accept(ModItems.COMPUTING_CIRCUIT.get());
                output.accept(ModItems.XT_COMPUTING_CIRCUIT.get());
                output.accept(ModItems.AT_COMPUTING_CIRCUIT.get());
                output.accept(ModItems.ATX_COMPUTING_CIRCUIT.get());
                output.accept(ModItems.AI_COMPUTING_CIRCUIT.get());

                output.accept(ModItems.QUASICRYSTAL.get());

                output.accept(ModItems.REMOTE_TERMINAL.get());

                output.accept(ModItems.ANOMALY_DETECTOR.get());

                // Laser rifle and its modules
                output.accept(ModItems.LASER_RIFLE.get());
                // Rifle modules follow the rifle directly, the grouping used for the suit modules
                // above.
                output.accept(ModItems.MODULE_AUTO_FIRE.get());
                output.accept(ModItems.MODULE_CAPACITOR_DISCHARGE.get());
                output.accept(ModItems.MODULE_SCATTER_LENS.get());
                output.accept(ModItems.MODULE_BEAM_AMPLIFIER.get());
                output.accept(ModItems.MODULE_HEAT_SINK.get());
                output.accept(ModItems.MODULE_PLASMA_GRENADE.get());
                output.accept(ModItems.MODULE_TESLA_ARC.get());
                output.accept(ModItems.MODULE_RICOCHET.get());
                output.accept(ModItems.MODULE_CUTTING_BEAM.get());
                output.accept(ModItems.MODULE_SCOPE.get());
                output.accept(ModItems.MODULE_INCENDIARY_LENS.get());

                // Wires, then ingots, nuggets and the titanium block; storage blocks for the other
                // metals are listed further down, after the mining drone.
                output.accept(ModItems.GOLD_WIRE.get());
                output.accept(ModItems.SILVER_WIRE.get());
                
                // Ingots and nuggets use the same metal order: titanium, silver, platinum,
                // tungsten, aluminum.
                output.accept(ModItems.TITANIUM_INGOT.get());
                output.accept(ModItems.SILVER_INGOT.get());
                output.accept(ModItems.PLATINUM_INGOT.get());
                output.accept(ModItems.TUNGSTEN_INGOT.get());
                output.accept(ModItems.ALUMINUM_INGOT.get());

                output.accept(ModItems.TITANIUM_NUGGET.get());
                output.accept(ModItems.SILVER_NUGGET.get());
                output.accept(ModItems.PLATINUM_NUGGET.get());
                output.accept(ModItems.TUNGSTEN_NUGGET.get());
                output.accept(ModItems.ALUMINUM_NUGGET.get());
                
                output.accept(ModItems.TITANIUM_BLOCK_ITEM.get());

                output.accept(ModItems.CERAMIC_SHARD.get());

                output.accept(ModItems.TOOL_SHARD.get());

                // Archaeology finds: the alloy and tablet, then the sherds generated by the loop
                // below.
                output.accept(ModItems.CORRODED_ALIEN_ALLOY.get());
                output.accept(ModItems.GLYPH_TABLET.get());
                // One sherd per inscription
                for (var inscription : Inscription.values()) {
                    // sherd() is called on every fill, and values() gives the enum's declaration
                    // order; if two Inscription values returned stacks with the same item and
                    // components, the output would throw on the second.
                    output.accept(inscription.sherd());
                }
                // Precursor materials end with the enigmatic cube, the same item used as the tab
                // icon.
                output.accept(ModItems.PRECURSOR_CORE.get());
                output.accept(ModItems.PRECURSOR_ALLOY.get());
                output.accept(ModItems.NANITES.get());
                output.accept(ModItems.EXOTIC_MATTER.get());
                output.accept(ModItems.ENIGMATIC_CUBE.get());
                output.accept(ModItems.ENIGMATIC_CUBE_SHELL.get());
                
                output.accept(ModItems.ASTEROID_CARGO_HUB.get());
                output.accept(ModItems.MINING_DRONE.get());
                
                // Remaining metal storage blocks; titanium's block is listed with the ingots
                // above.
                output.accept(ModItems.SILVER_BLOCK_ITEM.get());
                output.accept(ModItems.PLATINUM_BLOCK_ITEM.get());
                output.accept(ModItems.TUNGSTEN_BLOCK_ITEM.get());
                output.accept(ModItems.ALUMINUM_BLOCK_ITEM.get());

                // Plates for the five metals in ingot order, then gold and iron plates.
                output.accept(ModItems.TITANIUM_PLATE.get());
                output.accept(ModItems.SILVER_PLATE.get());
                output.accept(ModItems.PLATINUM_PLATE.get());
                output.accept(ModItems.TUNGSTEN_PLATE.get());
                output.accept(ModItems.ALUMINUM_PLATE.get());
                output.accept(ModItems.GOLD_PLATE.get());
                output.accept(ModItems.IRON_PLATE.get());

                // Silicon items from raw silicon through wafer and dust.
                output.accept(ModItems.SILICON.get());
                output.accept(ModItems.POLYSILICON.get());
                output.accept(ModItems.SILICON_BOULE.get());
                output.accept(ModItems.SILICON_WAFER.get());
                output.accept(ModItems.SILICON_DUST.get());

                // BAUXITE_DUST is accepted here, which is why the metal loop below skips its dust.
                output.accept(ModItems.ALUMINA.get());
                output.accept(ModItems.SODIUM_HYDROXIDE_PELLET.get());
                output.accept(ModItems.BAUXITE_DUST.get());

                // Bauxite dust is already listed above
                for (var metal : ModOreProcessing.METALS) {
                    // The check compares against the BAUXITE constant, so only that METALS entry
                    // skips its dust; every other metal adds its dust here, in the order of
                    // METALS.
                    if (metal != ModOreProcessing.BAUXITE) {
                        output.accept(metal.dust().get());
                    }
                    // processingItems() is added for every metal, BAUXITE included; any item here
                    // that is also accepted elsewhere in this tab would be a duplicate and make
                    // the output throw.
                    metal.processingItems().forEach(item -> output.accept(item.get()));
                }

                // Raw materials and the ore blocks below share one order: titanium, silver,
                // platinum, tungsten, bauxite, coltan, sylvite.
                output.accept(ModItems.RAW_TITANIUM.get());
                output.accept(ModItems.RAW_SILVER.get());
                output.accept(ModItems.RAW_PLATINUM.get());
                output.accept(ModItems.RAW_TUNGSTEN.get());
                output.accept(ModItems.RAW_BAUXITE.get());
                output.accept(ModItems.RAW_COLTAN.get());
                output.accept(ModItems.SYLVITE.get());

                // Potassium, tantalum and niobium items, then the C103 ingot and plate and the
                // tantalum capacitor.
                output.accept(ModItems.POTASSIUM_CHLORIDE.get());
                output.accept(ModItems.POTASSIUM_FLUORIDE.get());
                output.accept(ModItems.COLTAN_CONCENTRATE.get());
                output.accept(ModItems.POTASSIUM_HEPTAFLUOROTANTALATE.get());
                output.accept(ModItems.TANTALUM_POWDER.get());
                output.accept(ModItems.TANTALUM_INGOT.get());
                output.accept(ModItems.NIOBIUM_OXIDE.get());
                output.accept(ModItems.ALUMINOTHERMIC_MIX.get());
                output.accept(ModItems.NIOBIUM_INGOT.get());
                output.accept(ModItems.NIOBIUM_TITANIUM_INGOT.get());
                output.accept(ModItems.NIOBIUM_TITANIUM_WIRE.get());
                output.accept(ModItems.C103_INGOT.get());
                output.accept(ModItems.C103_PLATE.get());
                output.accept(ModItems.TANTALUM_CAPACITOR.get());

                // Silicon-28 items followed by the qubit chip and superconducting coax.
                output.accept(ModItems.SILICON_28.get());
                output.accept(ModItems.SILICON_28_BOULE.get());
                output.accept(ModItems.SILICON_28_WAFER.get());
                output.accept(ModItems.QUBIT_CHIP.get());
                output.accept(ModItems.SUPERCONDUCTING_COAX.get());
                
                // Stone ores first, then deepslate ores, each run in the raw-material order above.
                output.accept(ModItems.TITANIUM_ORE_ITEM.get());
                output.accept(ModItems.SILVER_ORE_ITEM.get());
                output.accept(ModItems.PLATINUM_ORE_ITEM.get());
                output.accept(ModItems.TUNGSTEN_ORE_ITEM.get());
                output.accept(ModItems.BAUXITE_ORE_ITEM.get());
                output.accept(ModItems.COLTAN_ORE_ITEM.get());
                output.accept(ModItems.SYLVITE_ORE_ITEM.get());
                output.accept(ModItems.DEEPSLATE_TITANIUM_ORE_ITEM.get());
                output.accept(ModItems.DEEPSLATE_SILVER_ORE_ITEM.get());
                output.accept(ModItems.DEEPSLATE_PLATINUM_ORE_ITEM.get());
                output.accept(ModItems.DEEPSLATE_TUNGSTEN_ORE_ITEM.get());
                output.accept(ModItems.DEEPSLATE_BAUXITE_ORE_ITEM.get());
                output.accept(ModItems.DEEPSLATE_COLTAN_ORE_ITEM.get());
                output.accept(ModItems.DEEPSLATE_SYLVITE_ORE_ITEM.get());

                // Planet blocks are grouped by body: Moon, Mars, Venus, Io, then Enceladus with
                // the precursor and forge blocks.
                output.accept(ModItems.MOON_REGOLITH_ITEM.get());
                output.accept(ModItems.MARE_REGOLITH_ITEM.get());
                output.accept(ModItems.EJECTA_ITEM.get());
                output.accept(ModItems.ANORTHOSITE_ITEM.get());
                output.accept(ModItems.MARE_BASALT_ITEM.get());

                output.accept(ModItems.MARS_REGOLITH_ITEM.get());
                output.accept(ModItems.MARS_DUST_ITEM.get());
                output.accept(ModItems.MARS_SAND_ITEM.get());
                output.accept(ModItems.MARS_BASALT_ITEM.get());
                output.accept(ModItems.MARS_PERMAFROST_ITEM.get());
                output.accept(ModItems.SUSPICIOUS_MARS_SAND_ITEM.get());
                output.accept(ModItems.SUSPICIOUS_MARS_DUST_ITEM.get());
                output.accept(ModItems.MARTIAN_POT_ITEM.get());
                
                // Building blocks are picked by a substring anywhere in their registry path, in
                // BUILDING_BLOCKS order, so a path such as polished_martian_stone would match; a
                // path matching more than one of the three filters in this callback would be
                // accepted twice and make the output throw.
                ModBlocks.BUILDING_BLOCKS.stream()
                    .filter(b -> b.getId().getPath().contains("martian_"))
                    .forEach(b -> output.accept(b.get()));

                output.accept(ModItems.VENUS_BASALT_ITEM.get());
                output.accept(ModItems.VENUS_REGOLITH_ITEM.get());
                output.accept(ModItems.VENUS_MAGMA_BLOCK_ITEM.get());
                output.accept(ModItems.SUSPICIOUS_VENUS_REGOLITH_ITEM.get());
                output.accept(ModItems.VENUSIAN_POT_ITEM.get());

                // Same path filter with venusian_, placed after the hand-listed Venus blocks and
                // pot.
                ModBlocks.BUILDING_BLOCKS.stream()
                    .filter(b -> b.getId().getPath().contains("venusian_"))
                    .forEach(b -> output.accept(b.get()));

                // Io blocks are listed by hand; no building-block filter follows them.
                output.accept(ModItems.IO_SULFUR_ITEM.get());
                output.accept(ModItems.IO_FROST_ITEM.get());
                output.accept(ModItems.IO_RED_SULFUR_ITEM.get());
                output.accept(ModItems.IO_ASH_ITEM.get());
                output.accept(ModItems.IO_BASALT_ITEM.get());
                output.accept(ModItems.IO_LAVA_CRUST_ITEM.get());

                // Enceladus blocks, then serpentinite, the precursor field and the three forge
                // pedestals.
                output.accept(ModItems.ENCELADUS_SNOW_ITEM.get());
                output.accept(ModItems.ENCELADUS_FIRN_ITEM.get());
                output.accept(ModItems.ENCELADUS_ICE_ITEM.get());
                output.accept(ModItems.ENCELADUS_DEEP_ICE_ITEM.get());
                output.accept(ModItems.SERPENTINITE_ITEM.get());
                output.accept(ModItems.PRECURSOR_FIELD_ITEM.get());
                output.accept(ModItems.FORGE_CORE_PEDESTAL_ITEM.get());
                output.accept(ModItems.FORGE_ANTIMATTER_PEDESTAL_ITEM.get());
                output.accept(ModItems.FORGE_SHELL_PEDESTAL_ITEM.get());
                
                // serpentinite has no trailing underscore, so any path containing that word
                // matches; a building block whose item is the same as SERPENTINITE_ITEM, already
                // accepted above, would be a duplicate.
                ModBlocks.BUILDING_BLOCKS.stream()
                    .filter(b -> b.getId().getPath().contains("serpentinite"))
                    .forEach(b -> output.accept(b.get()));

                // The vent is passed as a block, and accept turns it into a stack through its
                // block item, so it shows only if that block has a registered item.
                output.accept(ModBlocks.HYDROTHERMAL_VENT.get());
            })
            .build());

    /**
     * Must be called with the mod event bus; the tab and all item lookups in its callback depend
     * on this registration.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
