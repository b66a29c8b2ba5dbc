/*
 * Builds every fabricating recipe the data generator emits by calling
 * ModRecipeProvider.fabricating once per result, writing each into the RecipeOutput handed to
 * addTo. Each call passes the result, three integers, an explicit recipe id string and a list of
 * ingredients, each built by ModRecipeProvider.part from an item, a block or a tag plus a count.
 * Several results feed later recipes as ingredients: the reactor casing goes into the port, the
 * satellite bus and payloads into satellites, the mirror and cooler into the telescope payload,
 * and the Venus shield module into the precursor shield. The class keeps no state; addTo is its
 * only entry point.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModItems;

import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismItems;

import net.minecraft.data.recipes.RecipeOutput;
import net.neoforged.neoforge.common.Tags;

/**
 * Holds all Fabricator recipe registrations, emitted through {@link ModRecipeProvider}.
 * Package-private to {@code datagen}.
 */
final class FabricatingRecipes {

    /**
     * Each recipe is written directly into the consumer; nothing is returned or collected here.
     * The ids are spelled out by hand rather than derived from the result, which is why module
     * recipes carry a _unit suffix their item names lack; all ids in this method are distinct, so
     * a new recipe needs an id not already used below. Entries from this mod's ModBlocks and
     * ModItems are unwrapped with get() before use. Mekanism registry objects are passed as they
     * are, except the radiation-shielding module, which is unwrapped with get().
     */
    static void addTo(RecipeOutput consumer) {
        // Antimatter reactor controller.
        ModRecipeProvider.fabricating(consumer, ModBlocks.ANTIMATTER_REACTOR.get(), 1, 2400, 4000, "antimatter_reactor",
                ModRecipeProvider.part(ModItems.PRECURSOR_ALLOY.get(), 32),
                ModRecipeProvider.part(ModItems.TUNGSTEN_PLATE.get(), 32),
                ModRecipeProvider.part(MekanismBlocks.SUPERCHARGED_COIL, 4),
                ModRecipeProvider.part(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 64),
                ModRecipeProvider.part(ModItems.AI_COMPUTING_CIRCUIT.get(), 8));

        // Antimatter reactor structure blocks.
        ModRecipeProvider.fabricating(consumer, ModBlocks.ANTIMATTER_REACTOR_CASING.get(), 8, 600, 1000,
                "antimatter_reactor_casing",
                ModRecipeProvider.part(ModItems.TUNGSTEN_PLATE.get(), 8),
                ModRecipeProvider.part(ModItems.PRECURSOR_ALLOY.get(), 2),
                ModRecipeProvider.part(ModBlocks.TITANIUM_CASING.get(), 2));

        // Frame pairs precursor alloy with titanium plates and Mekanism atomic alloy, where the
        // casing above uses tungsten plates and titanium casing; both pass 8 after the result and
        // the same 600 and 1000.
        ModRecipeProvider.fabricating(consumer, ModBlocks.ANTIMATTER_REACTOR_FRAME.get(), 8, 600, 1000,
                "antimatter_reactor_frame",
                ModRecipeProvider.part(ModItems.PRECURSOR_ALLOY.get(), 4),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 8),
                ModRecipeProvider.part(MekanismItems.ATOMIC_ALLOY, 2));

        // Glass passes 400 where casing and frame pass 600, and wraps 8 Mekanism structural glass
        // with a single precursor alloy.
        ModRecipeProvider.fabricating(consumer, ModBlocks.ANTIMATTER_REACTOR_GLASS.get(), 8, 400, 1000,
                "antimatter_reactor_glass",
                ModRecipeProvider.part(MekanismBlocks.STRUCTURAL_GLASS, 8),
                ModRecipeProvider.part(ModItems.PRECURSOR_ALLOY.get(), 1));

        // The port consumes one finished antimatter reactor casing, so it depends on the casing
        // recipe above and costs that casing plus an ATX circuit and 8 gold wire; unlike the other
        // three structure blocks it passes 1 after the result.
        ModRecipeProvider.fabricating(consumer, ModBlocks.ANTIMATTER_REACTOR_PORT.get(), 1, 400, 1000,
                "antimatter_reactor_port",
                ModRecipeProvider.part(ModBlocks.ANTIMATTER_REACTOR_CASING.get(), 1),
                ModRecipeProvider.part(ModItems.ATX_COMPUTING_CIRCUIT.get(), 1),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 8));

        // Nanite assembler: nanites + precursor alloy + titanium casing + AI circuit.
        ModRecipeProvider.fabricating(consumer, ModBlocks.NANITE_ASSEMBLER.get(), 1, 1200, 800,
                "nanite_assembler",
                ModRecipeProvider.part(ModItems.PRECURSOR_ALLOY.get(), 8),
                ModRecipeProvider.part(ModItems.NANITES.get(), 8),
                ModRecipeProvider.part(ModBlocks.TITANIUM_CASING.get(), 4),
                ModRecipeProvider.part(ModItems.AI_COMPUTING_CIRCUIT.get(), 4));

        // Asteroid cargo hub: built around a Mekanism QIO drive and quantum entangloporter.
        ModRecipeProvider.fabricating(consumer, ModItems.ASTEROID_CARGO_HUB.get(), 1, 1600, 1000,
                "asteroid_cargo_hub",
                ModRecipeProvider.part(MekanismItems.TIME_DILATING_QIO_DRIVE, 1),
                ModRecipeProvider.part(MekanismBlocks.QUANTUM_ENTANGLOPORTER, 1),
                ModRecipeProvider.part(ModItems.PRECURSOR_ALLOY.get(), 16),
                ModRecipeProvider.part(ModBlocks.TITANIUM_CASING.get(), 8),
                ModRecipeProvider.part(ModItems.AI_COMPUTING_CIRCUIT.get(), 4));

        // Mining drone.
        ModRecipeProvider.fabricating(consumer, ModItems.MINING_DRONE.get(), 1, 600, 600,
                "mining_drone",
                ModRecipeProvider.part(MekanismBlocks.LASER, 1),
                ModRecipeProvider.part(ModItems.PRECURSOR_ALLOY.get(), 2),
                ModRecipeProvider.part(ModItems.NANITES.get(), 2),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 8),
                ModRecipeProvider.part(ModItems.COMPUTING_CIRCUIT.get(), 1));

        // Satellite bus: shared by every satellite.
        ModRecipeProvider.fabricating(consumer, ModItems.SATELLITE_BUS.get(), 1, 400, 80,
                "satellite_bus",
                ModRecipeProvider.part(ModBlocks.TITANIUM_CASING.get(), 32),
                ModRecipeProvider.part(ModItems.SILICON_WAFER.get(), 64),
                ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 128),
                ModRecipeProvider.part(ModItems.SILVER_WIRE.get(), 128),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 12));

        // Suit modules, each built on the Mekanism module base.

        // Thermal regulation module.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_THERMAL_REGULATION.get(), 1,
                300, 80, "module_thermal_regulation_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(MekanismItems.HDPE_SHEET, 5),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 5));

        // Pressure reinforcement module: reinforced alloy + titanium plates.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_PRESSURE_REINFORCEMENT.get(), 1,
                300, 80, "module_pressure_reinforcement_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 10),
                ModRecipeProvider.part(MekanismItems.REINFORCED_ALLOY, 2));

        // Extended tank module: titanium + HDPE.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_EXTENDED_TANK.get(), 1,
                300, 80, "module_extended_tank_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 6),
                ModRecipeProvider.part(MekanismItems.HDPE_SHEET, 2));

        // CO₂ scrubber module.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_CO2_SCRUBBER.get(), 1,
                300, 80, "module_co2_scrubber_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(MekanismItems.HDPE_SHEET, 4),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 2),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 1));

        // Venus shield module: tungsten + atomic alloy + HDPE.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_VENUS_SHIELD.get(), 1,
                400, 120, "module_venus_shield_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.TUNGSTEN_PLATE.get(), 12),
                ModRecipeProvider.part(MekanismItems.ATOMIC_ALLOY, 2),
                ModRecipeProvider.part(MekanismItems.HDPE_SHEET, 6));

        // Precursor shield module: upgrade of the Venus shield with precursor alloy and the
        // Mekanism radiation-shielding module.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_PRECURSOR_SHIELD.get(), 1,
                800, 600, "module_precursor_shield_unit",
                ModRecipeProvider.part(ModItems.MODULE_VENUS_SHIELD.get(), 1),
                ModRecipeProvider.part(ModItems.PRECURSOR_ALLOY.get(), 4),
                ModRecipeProvider.part(MekanismItems.MODULE_RADIATION_SHIELDING.get(), 1),
                ModRecipeProvider.part(ModItems.AI_COMPUTING_CIRCUIT.get(), 2));

        // Oxygen tank: titanium + HDPE.
        ModRecipeProvider.fabricating(consumer, ModItems.OXYGEN_TANK.get(), 1, 200, 40,
                "oxygen_tank",
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 10),
                ModRecipeProvider.part(MekanismItems.HDPE_SHEET, 2));

        // Space suit pieces, each derived from the matching netherite armor piece.
        ModRecipeProvider.fabricating(consumer, ModItems.SPACE_SUIT_HELMET.get(), 1, 300, 60,
                "space_suit_helmet",
                ModRecipeProvider.part(net.minecraft.world.item.Items.NETHERITE_HELMET, 1),
                ModRecipeProvider.part(MekanismItems.HDPE_SHEET, 5),
                ModRecipeProvider.part(net.minecraft.world.item.Items.GLASS_PANE, 2),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 2));
        // Chestplate is the only suit piece that takes a computing circuit, and it passes the
        // highest first number of the four, 400 against 300, 300 and 200.
        ModRecipeProvider.fabricating(consumer, ModItems.SPACE_SUIT_CHESTPLATE.get(), 1, 400, 60,
                "space_suit_chestplate",
                ModRecipeProvider.part(net.minecraft.world.item.Items.NETHERITE_CHESTPLATE, 1),
                ModRecipeProvider.part(MekanismItems.HDPE_SHEET, 10),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 5),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 1));
        // Leggings match the chestplate's 10 HDPE sheets but drop to 2 titanium plates and take no
        // circuit.
        ModRecipeProvider.fabricating(consumer, ModItems.SPACE_SUIT_LEGGINGS.get(), 1, 300, 60,
                "space_suit_leggings",
                ModRecipeProvider.part(net.minecraft.world.item.Items.NETHERITE_LEGGINGS, 1),
                ModRecipeProvider.part(MekanismItems.HDPE_SHEET, 10),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 2));
        // Boots take the same 5 HDPE sheets as the helmet and the same 2 titanium plates as the
        // leggings, with the lowest first number of the set, 200.
        ModRecipeProvider.fabricating(consumer, ModItems.SPACE_SUIT_BOOTS.get(), 1, 200, 60,
                "space_suit_boots",
                ModRecipeProvider.part(net.minecraft.world.item.Items.NETHERITE_BOOTS, 1),
                ModRecipeProvider.part(MekanismItems.HDPE_SHEET, 5),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 2));

        // Satellite payloads, each followed by its satellite (bus + payload).
        ModRecipeProvider.fabricating(consumer, ModItems.OBSERVATION_PAYLOAD.get(), 1, 300, 80,
                "observation_payload",
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 128),
                ModRecipeProvider.part(net.minecraft.world.item.Items.GLASS, 64),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 64),
                ModRecipeProvider.part(net.minecraft.world.item.Items.SPYGLASS, 1),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 12));
        // Each satellite recipe takes one satellite bus plus its matching payload, so its full
        // cost is the bus's inputs plus the payload's; for this one that is 12 + 12 = 24 AT
        // computing circuits, 128 titanium plates from the payload and 128 aluminum plates from
        // the bus.
        ModRecipeProvider.fabricating(consumer, ModBlocks.OBSERVATION_SATELLITE.get(), 1, 200, 60,
                "observation_satellite",
                ModRecipeProvider.part(ModItems.SATELLITE_BUS.get(), 1),
                ModRecipeProvider.part(ModItems.OBSERVATION_PAYLOAD.get(), 1));

        // This payload is aluminum based rather than titanium based, and its 96 silver wire plus
        // the bus's 128 gives the finished satellite 224 silver wire.
        ModRecipeProvider.fabricating(consumer, ModItems.COMMUNICATION_PAYLOAD.get(), 1, 300, 80,
                "communication_payload",
                ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 128),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 96),
                ModRecipeProvider.part(ModItems.SILVER_WIRE.get(), 96),
                ModRecipeProvider.part(net.minecraft.world.item.Items.LIGHTNING_ROD, 32),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 12));
        // Same bus-plus-payload shape as the observation satellite; only the payload, the result
        // and the id differ.
        ModRecipeProvider.fabricating(consumer, ModBlocks.COMMUNICATION_SATELLITE.get(), 1, 200, 60,
                "communication_satellite",
                ModRecipeProvider.part(ModItems.SATELLITE_BUS.get(), 1),
                ModRecipeProvider.part(ModItems.COMMUNICATION_PAYLOAD.get(), 1));

        // Mapping takes 96 glass against the observation payload's 64, plus 32 compasses; its 64
        // silver wire plus the bus's 128 gives 192 for the finished satellite.
        ModRecipeProvider.fabricating(consumer, ModItems.MAPPING_PAYLOAD.get(), 1, 300, 80,
                "mapping_payload",
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 128),
                ModRecipeProvider.part(net.minecraft.world.item.Items.GLASS, 96),
                ModRecipeProvider.part(ModItems.SILVER_WIRE.get(), 64),
                ModRecipeProvider.part(net.minecraft.world.item.Items.COMPASS, 32),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 12));
        // Bus plus mapping payload, passing the same 200 and 60 as every other satellite.
        ModRecipeProvider.fabricating(consumer, ModBlocks.MAPPING_SATELLITE.get(), 1, 200, 60,
                "mapping_satellite",
                ModRecipeProvider.part(ModItems.SATELLITE_BUS.get(), 1),
                ModRecipeProvider.part(ModItems.MAPPING_PAYLOAD.get(), 1));

        // Navigation is the only payload that takes clocks; with the bus's 128 aluminum plates,
        // the satellite totals 128 + 128 = 256.
        ModRecipeProvider.fabricating(consumer, ModItems.NAVIGATION_PAYLOAD.get(), 1, 300, 80,
                "navigation_payload",
                ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 128),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 64),
                ModRecipeProvider.part(net.minecraft.world.item.Items.COMPASS, 32),
                ModRecipeProvider.part(net.minecraft.world.item.Items.CLOCK, 32),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 12));
        // Bus plus navigation payload; the compasses here are shared with the mapping payload.
        ModRecipeProvider.fabricating(consumer, ModBlocks.NAVIGATION_SATELLITE.get(), 1, 200, 60,
                "navigation_satellite",
                ModRecipeProvider.part(ModItems.SATELLITE_BUS.get(), 1),
                ModRecipeProvider.part(ModItems.NAVIGATION_PAYLOAD.get(), 1));

        // Geological replaces glass with 64 amethyst shards and takes 16 spyglasses, against a
        // single spyglass in the observation payload.
        ModRecipeProvider.fabricating(consumer, ModItems.GEOLOGICAL_PAYLOAD.get(), 1, 300, 80,
                "geological_payload",
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 128),
                ModRecipeProvider.part(ModItems.SILVER_WIRE.get(), 64),
                ModRecipeProvider.part(net.minecraft.world.item.Items.AMETHYST_SHARD, 64),
                ModRecipeProvider.part(net.minecraft.world.item.Items.SPYGLASS, 16),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 12));
        // Bus plus geological payload, the last of the five single-bus satellites.
        ModRecipeProvider.fabricating(consumer, ModBlocks.GEOLOGICAL_SATELLITE.get(), 1, 200, 60,
                "geological_satellite",
                ModRecipeProvider.part(ModItems.SATELLITE_BUS.get(), 1),
                ModRecipeProvider.part(ModItems.GEOLOGICAL_PAYLOAD.get(), 1));

        // Space telescope: the payload is composed of the primary mirror and the cryogenic
        // cooler; the telescope itself takes two satellite buses.
        ModRecipeProvider.fabricating(consumer, ModItems.PRIMARY_MIRROR.get(), 1, 2400, 200,
                "primary_mirror",
                ModRecipeProvider.part(net.minecraft.world.item.Items.GLASS, 1024),
                ModRecipeProvider.part(ModItems.GOLD_PLATE.get(), 128),
                ModRecipeProvider.part(ModItems.PLATINUM_PLATE.get(), 64),
                ModRecipeProvider.part(ModItems.SILICON_WAFER.get(), 128),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 128));
        // Cooler is the second telescope sub-assembly, and the only recipe that takes blue ice;
        // its 24 AT circuits are double a single satellite payload's 12.
        ModRecipeProvider.fabricating(consumer, ModItems.CRYOGENIC_COOLER.get(), 1, 1800, 160,
                "cryogenic_cooler",
                ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 192),
                ModRecipeProvider.part(ModItems.TUNGSTEN_PLATE.get(), 64),
                ModRecipeProvider.part(ModItems.SILVER_WIRE.get(), 128),
                ModRecipeProvider.part(net.minecraft.world.item.Items.BLUE_ICE, 64),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 24));
        // Telescope payload consumes one primary mirror and one cooler, so its full cost already
        // includes 48 + 24 = 72 AT circuits before any bus is added.
        ModRecipeProvider.fabricating(consumer, ModItems.TELESCOPE_PAYLOAD.get(), 1, 1200, 120,
                "telescope_payload",
                ModRecipeProvider.part(ModItems.PRIMARY_MIRROR.get(), 1),
                ModRecipeProvider.part(ModItems.CRYOGENIC_COOLER.get(), 1),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 128),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 256),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 48));
        // The only recipe taking two buses. Full totals: AT circuits 2 × 12 + 48 + 24 = 96;
        // titanium plates 128 from the mirror plus 256 from the payload = 384; aluminum plates 2 ×
        // 128 from the buses plus 192 from the cooler = 448.
        ModRecipeProvider.fabricating(consumer, ModBlocks.SPACE_TELESCOPE.get(), 1, 600, 100,
                "space_telescope",
                ModRecipeProvider.part(ModItems.SATELLITE_BUS.get(), 2),
                ModRecipeProvider.part(ModItems.TELESCOPE_PAYLOAD.get(), 1));

        // Cargo rocket.
        ModRecipeProvider.fabricating(consumer, ModItems.CARGO_ROCKET.get(), 1, 1200, 200,
                "cargo_rocket",
                ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 100),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 50),
                ModRecipeProvider.part(ModItems.TUNGSTEN_PLATE.get(), 10),
                ModRecipeProvider.part(MekanismItems.STEEL_INGOT, 50),
                ModRecipeProvider.part(ModItems.XT_COMPUTING_CIRCUIT.get(), 10));

        // Ship structure blocks.
        ModRecipeProvider.fabricating(consumer, ModBlocks.ROCKET_ENGINE.get(), 1, 800, 160,
                "rocket_engine",
                ModRecipeProvider.part(ModItems.TUNGSTEN_PLATE.get(), 15),
                ModRecipeProvider.part(ModItems.C103_PLATE.get(), 10),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 15),
                ModRecipeProvider.part(MekanismItems.STEEL_INGOT, 15),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 2));
        // Two of each plate type plus one circuit, far below the rocket engine's 15 tungsten, 10
        // C103, 15 titanium and 15 steel.
        ModRecipeProvider.fabricating(consumer, ModBlocks.HOVER_ENGINE.get(), 1, 300, 100,
                "hover_engine",
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 2),
                ModRecipeProvider.part(ModItems.TUNGSTEN_PLATE.get(), 2),
                ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 2),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 1));
        // Aluminum heavy at 10 plates, with titanium and steel at 2 each.
        ModRecipeProvider.fabricating(consumer, ModBlocks.PROPELLANT_TANK.get(), 1, 200, 60,
                "propellant_tank",
                ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 10),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 2),
                ModRecipeProvider.part(MekanismItems.STEEL_INGOT, 2));
        // Four each of titanium plates, aluminum plates and steel ingots, passing the same 200 and
        // 60 as the propellant tank.
        ModRecipeProvider.fabricating(consumer, ModBlocks.REFUELING_PORT.get(), 1, 200, 60,
                "refueling_port",
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 4),
                ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 4),
                ModRecipeProvider.part(MekanismItems.STEEL_INGOT, 4));
        // Largest plate counts among the ship parts, 200 tungsten and 100 titanium, and it passes
        // 2400 and 400 against the rocket engine's 800 and 160.
        ModRecipeProvider.fabricating(consumer, ModBlocks.PULSE_DRIVE.get(), 1, 2400, 400,
                "pulse_drive",
                ModRecipeProvider.part(ModItems.TUNGSTEN_PLATE.get(), 200),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 100),
                ModRecipeProvider.part(MekanismItems.REINFORCED_ALLOY, 50),
                ModRecipeProvider.part(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 100),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 10));
        // Ship information center takes a mix of plates and silver wire plus 2 AT circuits,
        // passing the same 400 and 100 as the cockpit.
        ModRecipeProvider.fabricating(consumer, ModBlocks.SHIP_INFORMATION_CENTER.get(), 1, 400, 100,
                "ship_information_center",
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 6),
                ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 4),
                ModRecipeProvider.part(ModItems.SILVER_WIRE.get(), 8),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 2));
        // Warp drive: gated on exotic matter, precursor alloy, nanites and qubit chips.
        ModRecipeProvider.fabricating(consumer, ModBlocks.WARP_DRIVE.get(), 1, 4800, 4000,
                "warp_drive",
                ModRecipeProvider.part(ModItems.EXOTIC_MATTER.get(), 4),
                ModRecipeProvider.part(ModItems.PRECURSOR_ALLOY.get(), 32),
                ModRecipeProvider.part(ModItems.NANITES.get(), 32),
                ModRecipeProvider.part(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 128),
                ModRecipeProvider.part(ModItems.QUBIT_CHIP.get(), 8));
        // Hull hatch, cockpit and passenger seat.
        ModRecipeProvider.fabricating(consumer, ModBlocks.HULL_HATCH.get(), 1, 100, 40,
                "hull_hatch",
                ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 2),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 1));
        // Cockpit shares glass panes with the helmet and black wool with the passenger seat, and
        // is the only ship-interior block here that takes circuits.
        ModRecipeProvider.fabricating(consumer, ModBlocks.COCKPIT.get(), 1, 400, 100,
                "cockpit",
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 5),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 2),
                ModRecipeProvider.part(ModItems.SILVER_WIRE.get(), 5),
                ModRecipeProvider.part(net.minecraft.world.item.Items.BLACK_WOOL, 2),
                ModRecipeProvider.part(net.minecraft.world.item.Items.GLASS_PANE, 2));
        // Seat is titanium plates and black wool only, with no circuit.
        ModRecipeProvider.fabricating(consumer, ModBlocks.PASSENGER_SEAT.get(), 1, 200, 40,
                "passenger_seat",
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 2),
                ModRecipeProvider.part(net.minecraft.world.item.Items.BLACK_WOOL, 2));

        // Launch site and deep mine multiblock parts.
        ModRecipeProvider.fabricating(consumer, ModBlocks.LAUNCH_PAD.get(), 4, 100, 40,
                "launch_pad",
                ModRecipeProvider.part(Tags.Items.CONCRETES, 4),
                ModRecipeProvider.part(MekanismItems.STEEL_INGOT, 1));
        // Launch tower and headframe take identical ingredients, 5 steel ingots and 2 iron plates,
        // and both pass 4; they differ only in result and id, so changing one leaves the other as
        // it is. The launch pad above takes Tags.Items.CONCRETES, so any block in that tag fills
        // its slot.
        ModRecipeProvider.fabricating(consumer, ModBlocks.LAUNCH_TOWER.get(), 4, 100, 40,
                "launch_tower",
                ModRecipeProvider.part(MekanismItems.STEEL_INGOT, 5),
                ModRecipeProvider.part(ModItems.IRON_PLATE.get(), 2));
        // Launch controller and deep mine controller take identical ingredients and pass the same
        // numbers; only the result and the id tell them apart.
        ModRecipeProvider.fabricating(consumer, ModBlocks.LAUNCH_CONTROLLER.get(), 1, 200, 60,
                "launch_controller",
                ModRecipeProvider.part(MekanismBlocks.STEEL_CASING, 1),
                ModRecipeProvider.part(ModItems.XT_COMPUTING_CIRCUIT.get(), 2),
                ModRecipeProvider.part(ModItems.SILVER_WIRE.get(), 5),
                ModRecipeProvider.part(net.minecraft.world.item.Items.GLASS_PANE, 1));
        // Same inputs as the launch controller, including one Mekanism steel casing and 2 XT
        // circuits.
        ModRecipeProvider.fabricating(consumer, ModBlocks.DEEP_MINE_CONTROLLER.get(), 1, 200, 60,
                "deep_mine_controller",
                ModRecipeProvider.part(MekanismBlocks.STEEL_CASING, 1),
                ModRecipeProvider.part(ModItems.XT_COMPUTING_CIRCUIT.get(), 2),
                ModRecipeProvider.part(ModItems.SILVER_WIRE.get(), 5),
                ModRecipeProvider.part(net.minecraft.world.item.Items.GLASS_PANE, 1));
        // Same shape as the launch pad, 4 stone blocks plus 1 steel ingot and passing 4, but uses
        // the single smooth stone item instead of a tag.
        ModRecipeProvider.fabricating(consumer, ModBlocks.MINE_FOUNDATION.get(), 4, 100, 40,
                "mine_foundation",
                ModRecipeProvider.part(net.minecraft.world.item.Items.SMOOTH_STONE, 4),
                ModRecipeProvider.part(MekanismItems.STEEL_INGOT, 1));
        // Same inputs as the launch tower; see the note there.
        ModRecipeProvider.fabricating(consumer, ModBlocks.HEADFRAME.get(), 4, 100, 40,
                "headframe",
                ModRecipeProvider.part(MekanismItems.STEEL_INGOT, 5),
                ModRecipeProvider.part(ModItems.IRON_PLATE.get(), 2));
        // Hoist is the only recipe here that consumes a Mekanism energy tablet, alongside 20
        // chains.
        ModRecipeProvider.fabricating(consumer, ModBlocks.HOIST.get(), 1, 200, 60,
                "hoist",
                ModRecipeProvider.part(MekanismItems.STEEL_INGOT, 10),
                ModRecipeProvider.part(net.minecraft.world.item.Items.CHAIN, 20),
                ModRecipeProvider.part(MekanismItems.ENERGY_TABLET, 1));
        // Grate is the only recipe that passes 3 after its result; it takes 10 iron bars and 1
        // steel ingot.
        ModRecipeProvider.fabricating(consumer, ModBlocks.GRATE.get(), 3, 100, 40,
                "grate",
                ModRecipeProvider.part(MekanismItems.STEEL_INGOT, 1),
                ModRecipeProvider.part(net.minecraft.world.item.Items.IRON_BARS, 10));
        // Item port needs only a Mekanism steel casing and a hopper.
        ModRecipeProvider.fabricating(consumer, ModBlocks.MINE_ITEM_PORT.get(), 1, 100, 40,
                "mine_item_port",
                ModRecipeProvider.part(MekanismBlocks.STEEL_CASING, 1),
                ModRecipeProvider.part(net.minecraft.world.item.Items.HOPPER, 1));

        // Laser rifle: Mekanism advanced induction cell + laser, plus tantalum capacitors.
        ModRecipeProvider.fabricating(consumer, ModItems.LASER_RIFLE.get(), 1, 600, 200,
                "laser_rifle",
                ModRecipeProvider.part(MekanismBlocks.ADVANCED_INDUCTION_CELL, 1),
                ModRecipeProvider.part(MekanismBlocks.LASER, 1),
                ModRecipeProvider.part(ModItems.TANTALUM_CAPACITOR.get(), 4),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 4),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 1));

        // Laser rifle modules, each built on the Mekanism module base plus its feature material.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_AUTO_FIRE.get(), 1, 300, 120,
                "module_auto_fire_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.TANTALUM_CAPACITOR.get(), 2),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 4),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 1));
        // Tantalum capacitor counts across the laser rifle and its modules are 4, 2, 8, 2, 4 and
        // 4, 24 in all, and this module takes the most, 8, with no circuit. Every laser module
        // passes 300 and 120, against 300 and 80 for the suit modules.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_CAPACITOR_DISCHARGE.get(), 1, 300, 120,
                "module_capacitor_discharge_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.TANTALUM_CAPACITOR.get(), 8),
                ModRecipeProvider.part(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 4));
        // Scatter lens uses amethyst shards, an input it shares with the geological payload.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_SCATTER_LENS.get(), 1, 300, 120,
                "module_scatter_lens_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(net.minecraft.world.item.Items.AMETHYST_SHARD, 4),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 2));
        // Beam amplifier mixes niobium-titanium wire, tantalum capacitors and gold wire without a
        // circuit.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_BEAM_AMPLIFIER.get(), 1, 300, 120,
                "module_beam_amplifier_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 4),
                ModRecipeProvider.part(ModItems.TANTALUM_CAPACITOR.get(), 2),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 2));
        // Heat sink and ricochet are the only recipes that take silver plates; this one takes 4,
        // ricochet 2.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_HEAT_SINK.get(), 1, 300, 120,
                "module_heat_sink_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.SILVER_PLATE.get(), 4),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 2));
        // Plasma grenade is the only laser module that takes C103 plates, an input otherwise used
        // only by the rocket engine.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_PLASMA_GRENADE.get(), 1, 300, 120,
                "module_plasma_grenade_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 4),
                ModRecipeProvider.part(ModItems.TANTALUM_CAPACITOR.get(), 4),
                ModRecipeProvider.part(ModItems.C103_PLATE.get(), 2));
        // Tesla arc takes 8 gold wire, the most of any laser module.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_TESLA_ARC.get(), 1, 300, 120,
                "module_tesla_arc_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 8),
                ModRecipeProvider.part(ModItems.TANTALUM_CAPACITOR.get(), 4),
                ModRecipeProvider.part(ModItems.AT_COMPUTING_CIRCUIT.get(), 1));
        // Same 2 titanium plates as the heat sink, but half its silver plates.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_RICOCHET.get(), 1, 300, 120,
                "module_ricochet_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.SILVER_PLATE.get(), 2),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 2));
        // Cutting beam pairs 4 tungsten plates with 4 gold wire, with no capacitor.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_CUTTING_BEAM.get(), 1, 300, 120,
                "module_cutting_beam_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(ModItems.TUNGSTEN_PLATE.get(), 4),
                ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 4));
        // Scope takes a single spyglass, the same one-off count as the observation payload.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_SCOPE.get(), 1, 300, 120,
                "module_scope_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(net.minecraft.world.item.Items.SPYGLASS, 1),
                ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 2));
        // Incendiary lens is the only recipe that takes quartz, paired with 2 tungsten plates.
        ModRecipeProvider.fabricating(consumer, ModItems.MODULE_INCENDIARY_LENS.get(), 1, 300, 120,
                "module_incendiary_lens_unit",
                ModRecipeProvider.part(MekanismItems.MODULE_BASE, 1),
                ModRecipeProvider.part(net.minecraft.world.item.Items.QUARTZ, 4),
                ModRecipeProvider.part(ModItems.TUNGSTEN_PLATE.get(), 2));
    }

}
