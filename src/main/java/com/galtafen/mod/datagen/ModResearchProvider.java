/*
 * Builds the whole research tree in code and writes one JSON file per research into the data
 * pack's research folder during data generation. researches() assembles a fresh list of Research
 * entries. Small helpers turn short strings into namespaced ids, item or tag costs and recipe
 * rewards. The method then appends one research for each body in Bodies.ALL. run() calls
 * researches(), serializes each entry with toJson() and saves it at the path the constructor's
 * path provider derives from its id. Prerequisites are stored as plain ids, so an entry may name
 * one that is added later in the list or one that comes from the body loop.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.RecipeReward;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchCost;
import com.galtafen.mod.research.ResearchReward;
import com.galtafen.mod.research.ResearchTier;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import mekanism.common.registries.MekanismItems;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * Datagen for the research tree. Every research is defined here and serialized as JSON
 * into the {@code research} data folder.
 * Edit the tree below; do not hand-edit the generated JSON.
 */
public class ModResearchProvider implements DataProvider {
    /**
     * Maps a research id to its output file. It is set once in the constructor and read only in
     * run().
     */
    private final PackOutput.PathProvider pathProvider;

    /**
     * Nothing is written here; only the id-to-path mapping is prepared from the generator's
     * PackOutput.
     */
    public ModResearchProvider(PackOutput output) {
        // With the DATA_PACK target and the "research" folder, an id such as
        // galtafen:vacuum_metallurgy resolves to
        // data/galtafen/research/vacuum_metallurgy.json.
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "research");
    }

    /**
     * Builds a new ArrayList on every call instead of caching one, so each caller gets its own
     * list. Entries use three Research constructor forms. The six-argument form takes id, tier,
     * prerequisite ids, an optional extra id, costs and rewards. The eight-argument form adds a
     * number and a list of satellite keys. The nine-argument form, used by precursor_decryption,
     * adds a trailing boolean. The stored tier is whatever ResearchTier each call passes, whatever
     * section comment it sits under.
     */
    static List<Research> researches() {
        // Entry order only sets list order. Each entry is written to its own file, so moving one
        // does not change any other entry's JSON.
        List<Research> l = new ArrayList<>();

        // --- Stage 0 ---------------------------------------------------------------

        l.add(new Research(id("vacuum_metallurgy"), ResearchTier.TIER_0, List.of(id("industrial_pressing")), Optional.empty(),
                List.of(cost(ModItems.RAW_TITANIUM.get(), 64), cost(ModItems.RAW_PLATINUM.get(), 64),
                        cost(ModItems.ALUMINUM_PLATE.get(), 32), cost(Items.COPPER_BLOCK, 16)),
                List.of(recipe("vacuum_arc_smelting/titanium_ingot_from_raw_titanium"),
                        recipe("vacuum_arc_smelting/platinum_ingot_from_raw_platinum"),
                        recipe("vacuum_arc_smelting/titanium_ingot_from_titanium_dust"),
                        recipe("vacuum_arc_smelting/platinum_ingot_from_platinum_dust"),
                        recipe("fabricating/titanium_casing"))));

        // Mixes the two cost overloads. tag("ender_pearls") becomes the tag c:ender_pearls and
        // accepts any item in it, while MekanismItems.ATOMIC_ALLOY is passed directly as an
        // ItemLike. The single reward resolves to mekanism:teleportation_core.
        l.add(new Research(id("ender_pearl_analysis"), ResearchTier.TIER_0, List.of(), Optional.empty(),
                List.of(cost(tag("ender_pearls"), 8), cost(MekanismItems.ATOMIC_ALLOY, 4),
                        cost(tag("ingots/gold"), 4), cost(tag("gems/diamond"), 2)),
                List.of(mekanism("teleportation_core"))));

        // vacuum_metallurgy above names this entry as its prerequisite even though it is added
        // afterwards. That works because the prerequisite list holds only the id
        // galtafen:industrial_pressing.
        l.add(new Research(id("industrial_pressing"), ResearchTier.TIER_0, List.of(), Optional.empty(),
                List.of(cost(ModItems.ALUMINUM_INGOT.get(), 32), cost(Items.PISTON, 8)),
                List.of(recipe("pressing/aluminum_plate"))));

        // Needs vacuum_metallurgy, which gives the chain industrial_pressing, then
        // vacuum_metallurgy, then xt_computing. The XT entries below spend XT_COMPUTING_CIRCUIT in
        // their costs.
        l.add(new Research(id("xt_computing"), ResearchTier.TIER_0, List.of(id("vacuum_metallurgy")), Optional.empty(),
                List.of(cost(ModItems.COMPUTING_CIRCUIT.get(), 4), cost(ModItems.SILICON_WAFER.get(), 32),
                        cost(ModItems.GOLD_WIRE.get(), 32), cost(ModItems.PLATINUM_PLATE.get(), 16)),
                List.of(recipe("fabricating/xt_computing_circuit"))));

        // --- XT ----------------------------------------------------------------------

        l.add(new Research(id("refractory_metallurgy"), ResearchTier.XT, List.of(), Optional.empty(),
                List.of(cost(ModItems.RAW_TUNGSTEN.get(), 64), cost(ModBlocks.TITANIUM_BLOCK.get(), 32),
                        cost(tag("storage_blocks/steel"), 32), cost(ModItems.PLATINUM_PLATE.get(), 16)),
                List.of(recipe("vacuum_arc_smelting/tungsten_ingot_from_raw_tungsten"),
                        recipe("vacuum_arc_smelting/tungsten_ingot_from_tungsten_dust"),
                        recipe("pressing/tungsten_plate"),
                        recipe("vacuum_arc_smelting/c103_ingot"),
                        recipe("pressing/c103_plate"))));

        // recipes() with a single path yields a one-element List<ResearchReward>. It is the same
        // reward as List.of(recipe(...)) in the earlier entries.
        l.add(new Research(id("space_observation"), ResearchTier.XT, List.of(), Optional.empty(),
                List.of(cost(ModItems.ALUMINUM_PLATE.get(), 64), cost(ModItems.SILVER_WIRE.get(), 64),
                        cost(Items.SPYGLASS, 4), cost(ModItems.XT_COMPUTING_CIRCUIT.get(), 2)),
                recipes("fabricating/space_observation_antenna")));

        // Has an empty prerequisite list despite its XT tier. All five reward paths pass through
        // recipe(), so they land in the galtafen namespace, for example
        // galtafen:fabricating/hoist.
        l.add(new Research(id("deep_mining"), ResearchTier.XT, List.of(), Optional.empty(),
                List.of(cost(tag("storage_blocks/steel"), 64), cost(ModItems.IRON_PLATE.get(), 64),
                        cost(ModItems.TITANIUM_PLATE.get(), 32), cost(ModItems.XT_COMPUTING_CIRCUIT.get(), 2)),
                recipes("fabricating/deep_mine_controller", "fabricating/mine_foundation",
                        "fabricating/headframe", "fabricating/hoist", "fabricating/mine_item_port")));

        // Requires refractory_metallurgy. Its own id is later named as a prerequisite by
        // at_computing, crewed_spaceflight and gravity_assist.
        l.add(new Research(id("launch_systems"), ResearchTier.XT, List.of(id("refractory_metallurgy")), Optional.empty(),
                List.of(cost(ModItems.TUNGSTEN_PLATE.get(), 32), cost(ModItems.ALUMINUM_PLATE.get(), 64),
                        cost(tag("storage_blocks/osmium"), 32), cost(ModItems.XT_COMPUTING_CIRCUIT.get(), 4)),
                recipes("fabricating/launch_pad", "fabricating/launch_tower",
                        "fabricating/launch_controller", "fabricating/cargo_rocket")));

        // Both ids in the prerequisite list refer to XT entries defined above. The costs are paid
        // in XT circuits, while the reward is the AT circuit recipe spent by the AT entries.
        l.add(new Research(id("at_computing"), ResearchTier.XT,
                List.of(id("space_observation"), id("launch_systems")), Optional.empty(),
                List.of(cost(ModItems.XT_COMPUTING_CIRCUIT.get(), 8), cost(ModItems.PLATINUM_PLATE.get(), 32),
                        cost(ModItems.SILICON_WAFER.get(), 64), cost(ModItems.SILVER_WIRE.get(), 64)),
                recipes("fabricating/at_computing_circuit")));

        // --- AT ----------------------------------------------------------------------

        l.add(new Research(id("satellite_engineering"), ResearchTier.AT, List.of(id("earth")), Optional.empty(),
                List.of(cost(ModItems.ALUMINUM_PLATE.get(), 64), cost(ModItems.SILICON_WAFER.get(), 64),
                        cost(ModItems.SILVER_WIRE.get(), 64), cost(ModItems.TITANIUM_PLATE.get(), 32),
                        cost(ModItems.AT_COMPUTING_CIRCUIT.get(), 4)),
                recipes("fabricating/satellite_bus", "fabricating/communication_payload",
                        "fabricating/communication_satellite")));

        // Uses the eight-argument form. After the rewards it passes 0, then a one-element
        // satellite list holding SatelliteType.COMMUNICATION.key built from Earth's research id.
        // That is the same kind of key list the body loop passes, here naming a communication
        // satellite around Earth.
        l.add(new Research(id("orbital_payloads"), ResearchTier.AT, List.of(id("satellite_engineering")), Optional.empty(),
                List.of(cost(ModItems.ALUMINUM_PLATE.get(), 32), cost(ModItems.SILICON_WAFER.get(), 32),
                        cost(ModItems.GOLD_WIRE.get(), 32), cost(ModItems.AT_COMPUTING_CIRCUIT.get(), 2)),
                recipes("fabricating/observation_payload", "fabricating/observation_satellite",
                        "fabricating/mapping_payload", "fabricating/mapping_satellite",
                        "fabricating/navigation_payload", "fabricating/navigation_satellite",
                        "fabricating/geological_payload", "fabricating/geological_satellite"),
                0, List.of(SatelliteType.COMMUNICATION.key(Bodies.EARTH.research()))));

        // The second prerequisite comes from Bodies.NEPTUNE.research() instead of id(...). It
        // therefore follows whatever id the body loop at the end of this method gives that body's
        // own entry.
        l.add(new Research(id("space_telescopes"), ResearchTier.AT,
                List.of(id("satellite_engineering"), Bodies.NEPTUNE.research()), Optional.empty(),
                List.of(cost(ModItems.GOLD_PLATE.get(), 64), cost(ModItems.PLATINUM_PLATE.get(), 32),
                        cost(ModItems.SILICON_WAFER.get(), 64), cost(ModItems.TUNGSTEN_PLATE.get(), 32),
                        cost(ModItems.AT_COMPUTING_CIRCUIT.get(), 4)),
                recipes("fabricating/primary_mirror", "fabricating/cryogenic_cooler",
                        "fabricating/telescope_payload", "fabricating/space_telescope")));

        // MekanismItems.HDPE_SHEET is passed without .get(), unlike the ModItems entries. Both
        // forms compile against cost(ItemLike, int). The entry has no prerequisites and eight
        // recipe rewards.
        l.add(new Research(id("life_support"), ResearchTier.AT, List.of(), Optional.empty(),
                List.of(cost(MekanismItems.HDPE_SHEET, 64), cost(ModItems.TITANIUM_PLATE.get(), 64),
                        cost(Items.GLASS_PANE, 32), cost(ModItems.AT_COMPUTING_CIRCUIT.get(), 2)),
                recipes("fabricating/space_suit_helmet", "fabricating/space_suit_chestplate",
                        "fabricating/space_suit_leggings", "fabricating/space_suit_boots",
                        "fabricating/oxygen_tank", "fabricating/module_thermal_regulation_unit",
                        "fabricating/module_extended_tank_unit", "fabricating/module_co2_scrubber_unit")));

        // Joins three branches: life_support, launch_systems and orbital_payloads. Its nine
        // rewards are spaceship part recipes, all in the galtafen namespace.
        l.add(new Research(id("crewed_spaceflight"), ResearchTier.AT,
                List.of(id("life_support"), id("launch_systems"), id("orbital_payloads")), Optional.empty(),
                List.of(cost(ModItems.TITANIUM_PLATE.get(), 64), cost(ModItems.TUNGSTEN_PLATE.get(), 64),
                        cost(ModItems.C103_PLATE.get(), 32), cost(MekanismItems.HDPE_SHEET, 32),
                        cost(ModItems.AT_COMPUTING_CIRCUIT.get(), 4)),
                recipes("fabricating/cockpit", "fabricating/passenger_seat", "fabricating/hull_hatch",
                        "fabricating/hover_engine", "fabricating/rocket_engine", "fabricating/propellant_tank",
                        "fabricating/refueling_port", "fabricating/ship_information_center", "fabricating/remote_terminal")));

        // Names superconductivity, which is added just after this entry. Since only its id is
        // stored, the forward reference is harmless here.
        l.add(new Research(id("pulse_propulsion"), ResearchTier.AT,
                List.of(id("crewed_spaceflight"), id("superconductivity")), Optional.empty(),
                List.of(cost(ModItems.TUNGSTEN_PLATE.get(), 64), cost(ModItems.TITANIUM_PLATE.get(), 64),
                        cost(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 32), cost(ModItems.AT_COMPUTING_CIRCUIT.get(), 4)),
                recipes("fabricating/pulse_drive")));

        // The "vacuum_arc_smelting/" and "fabricating/" prefixes are just part of each recipe
        // path. recipe() places both under galtafen without interpreting them.
        l.add(new Research(id("superconductivity"), ResearchTier.AT, List.of(), Optional.empty(),
                List.of(cost(ModItems.NIOBIUM_INGOT.get(), 64), cost(ModItems.TITANIUM_INGOT.get(), 32),
                        cost(ModItems.TANTALUM_INGOT.get(), 16), cost(ModItems.AT_COMPUTING_CIRCUIT.get(), 2)),
                recipes("vacuum_arc_smelting/niobium_titanium_ingot", "fabricating/tantalum_capacitor")));

        // Depends only on superconductivity and rewards twelve recipes: the laser rifle and eleven
        // module units.
        l.add(new Research(id("energy_weaponry"), ResearchTier.AT, List.of(id("superconductivity")), Optional.empty(),
                List.of(cost(ModItems.TANTALUM_CAPACITOR.get(), 16), cost(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 16),
                        cost(ModItems.TITANIUM_PLATE.get(), 32), cost(ModItems.AT_COMPUTING_CIRCUIT.get(), 2)),
                recipes("fabricating/laser_rifle", "fabricating/module_auto_fire_unit",
                        "fabricating/module_capacitor_discharge_unit", "fabricating/module_scatter_lens_unit",
                        "fabricating/module_plasma_grenade_unit", "fabricating/module_tesla_arc_unit",
                        "fabricating/module_cutting_beam_unit", "fabricating/module_beam_amplifier_unit",
                        "fabricating/module_heat_sink_unit", "fabricating/module_ricochet_unit",
                        "fabricating/module_incendiary_lens_unit", "fabricating/module_scope_unit")));

        // Unlocks Mekanism Generators fission reactor recipes.
        l.add(new Research(id("nuclear_fission"), ResearchTier.AT, List.of(), Optional.empty(),
                List.of(cost(tag("storage_blocks/uranium"), 16), cost(tag("storage_blocks/lead"), 32),
                        cost(ModItems.TITANIUM_PLATE.get(), 32), cost(ModItems.AT_COMPUTING_CIRCUIT.get(), 2)),
                List.of(generators("fission_reactor/casing"),
                        generators("fission_reactor/port"),
                        generators("fission_reactor/logic_adapter"),
                        generators("fission_reactor/fuel_assembly"),
                        generators("fission_reactor/control_rod_assembly"))));

        // Reached through superconductivity and crewed_spaceflight via pulse_propulsion. Its
        // reward is the ATX circuit recipe that the ATX entries spend in their costs.
        l.add(new Research(id("atx_computing"), ResearchTier.AT, List.of(id("pulse_propulsion")), Optional.empty(),
                List.of(cost(ModItems.AT_COMPUTING_CIRCUIT.get(), 8), cost(ModItems.TUNGSTEN_PLATE.get(), 32),
                        cost(ModItems.SILICON_WAFER.get(), 64), cost(ModItems.GOLD_WIRE.get(), 64)),
                recipes("fabricating/atx_computing_circuit")));

        // --- ATX ---------------------------------------------------------------------

        l.add(new Research(id("fission_pulse"), ResearchTier.ATX,
                List.of(id("pulse_propulsion"), id("nuclear_fission")), Optional.empty(),
                List.of(cost(tag("storage_blocks/uranium"), 64), cost(tag("storage_blocks/lead"), 64),
                        cost(ModItems.TUNGSTEN_PLATE.get(), 64), cost(MekanismItems.PLUTONIUM_PELLET, 16),
                        cost(ModItems.ATX_COMPUTING_CIRCUIT.get(), 2)),
                List.of()));

        // Has costs but an empty reward list, so its JSON unlocks no recipes. asteroid_mining and
        // io_flux_ring name it as a prerequisite. Its second prerequisite is id("mars"),
        // galtafen:mars.
        l.add(new Research(id("gravity_assist"), ResearchTier.ATX, List.of(id("launch_systems"), id("mars")), Optional.empty(),
                List.of(cost(ModItems.ATX_COMPUTING_CIRCUIT.get(), 2), cost(ModItems.SILICON_WAFER.get(), 64),
                        cost(ModItems.GOLD_WIRE.get(), 32)),
                List.of()));

        // Follows life_support. Its module_venus_shield_unit reward is also the recipe for the
        // MODULE_VENUS_SHIELD item that precursor_shielding later takes as a cost.
        l.add(new Research(id("pressure_suits"), ResearchTier.ATX, List.of(id("life_support")), Optional.empty(),
                List.of(cost(ModItems.TITANIUM_PLATE.get(), 64), cost(MekanismItems.HDPE_SHEET, 64),
                        cost(ModItems.TUNGSTEN_PLATE.get(), 32), cost(ModItems.ATX_COMPUTING_CIRCUIT.get(), 1)),
                recipes("fabricating/module_pressure_reinforcement_unit",
                        "fabricating/module_venus_shield_unit")));

        // anomaly_detection is added after this entry. Together with fission_pulse it makes two
        // prerequisites from the ATX section.
        l.add(new Research(id("ai_computing"), ResearchTier.ATX,
                List.of(id("fission_pulse"), id("anomaly_detection")), Optional.empty(),
                List.of(cost(ModItems.ATX_COMPUTING_CIRCUIT.get(), 8), cost(ModItems.PLATINUM_PLATE.get(), 64),
                        cost(ModItems.SILICON_WAFER.get(), 64), cost(ModItems.GOLD_WIRE.get(), 64),
                        cost(ModItems.TANTALUM_CAPACITOR.get(), 32)),
                recipes("fabricating/ai_computing_circuit")));

        // Costs mix a mod block obtained with .get() and vanilla blocks from Items. All of them go
        // through the ItemLike overload of cost().
        l.add(new Research(id("quasicrystals"), ResearchTier.ATX, List.of(id("moon")), Optional.empty(),
                List.of(cost(ModBlocks.ALUMINUM_BLOCK.get(), 64), cost(Items.COPPER_BLOCK, 64),
                        cost(Items.IRON_BLOCK, 32), cost(ModItems.ATX_COMPUTING_CIRCUIT.get(), 1)),
                recipes("vacuum_arc_smelting/quasicrystal")));

        // Needs quasicrystals and galtafen:mars. It is the prerequisite of both ai_computing above
        // and precursor_glyphs below.
        l.add(new Research(id("anomaly_detection"), ResearchTier.ATX,
                List.of(id("quasicrystals"), id("mars")), Optional.empty(),
                List.of(cost(ModItems.QUASICRYSTAL.get(), 8), cost(ModItems.GOLD_WIRE.get(), 64),
                        cost(ModItems.SILICON_WAFER.get(), 64), cost(ModItems.ATX_COMPUTING_CIRCUIT.get(), 2)),
                recipes("fabricating/anomaly_detector")));

        // --- AI ----------------------------------------------------------------------

        l.add(new Research(id("precursor_glyphs"), ResearchTier.AI,
                List.of(id("anomaly_detection")), Optional.of(id("found_glyph_tablet")),
                List.of(cost(ModItems.GLYPH_TABLET.get(), 6)),
                List.of()));

        // With precursor_glyphs, this entry is a prerequisite of precursor_decryption, the
        // nine-argument entry whose cost and reward lists are empty.
        l.add(new Research(id("quantum_computing"), ResearchTier.AI, List.of(id("superconductivity")), Optional.empty(),
                List.of(cost(ModItems.AI_COMPUTING_CIRCUIT.get(), 4), cost(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 64),
                        cost(ModItems.TANTALUM_CAPACITOR.get(), 32), cost(ModItems.SILICON_WAFER.get(), 64)),
                recipes("fabricating/qubit_chip", "fabricating/superconducting_coax",
                        "fabricating/quantum_computer", "fabricating/quantum_computer_casing",
                        "fabricating/quantum_computer_frame", "fabricating/quantum_computer_glass",
                        "fabricating/quantum_computer_flange", "fabricating/quantum_computer_port")));

        // --- Precursor ---------------------------------------------------------------

        l.add(new Research(id("precursor_decryption"), ResearchTier.PRECURSOR,
                List.of(id("quantum_computing"), id("precursor_glyphs")), Optional.of(id("found_precursor_core")),
                List.of(), List.of(), 0, List.of(), true));

        // No costs or rewards; gates the rest of the precursor branch.
        l.add(new Research(id("precursor_archive"), ResearchTier.PRECURSOR,
                List.of(id("precursor_decryption")), Optional.empty(),
                List.of(), List.of()));

        // One of three entries gated only by precursor_archive. Its rewards resolve to
        // mekanism:sps_casing, mekanism:sps_port and mekanism:supercharged_coil.
        l.add(new Research(id("antimatter_synthesis"), ResearchTier.PRECURSOR,
                List.of(id("precursor_archive")), Optional.empty(),
                List.of(cost(MekanismItems.POLONIUM_PELLET, 32), cost(ModItems.TUNGSTEN_PLATE.get(), 64),
                        cost(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 32), cost(ModItems.AI_COMPUTING_CIRCUIT.get(), 2)),
                List.of(mekanism("sps_casing"), mekanism("sps_port"), mekanism("supercharged_coil"))));

        // Costs mix the c:ender_pearls tag with two mod items. Both rewards are recipe ids in the
        // mekanism namespace.
        l.add(new Research(id("quantum_entanglement"), ResearchTier.PRECURSOR,
                List.of(id("precursor_archive")), Optional.empty(),
                List.of(cost(tag("ender_pearls"), 16), cost(ModItems.QUBIT_CHIP.get(), 8),
                        cost(ModItems.AI_COMPUTING_CIRCUIT.get(), 2)),
                List.of(mekanism("quantum_entangloporter"), mekanism("dimensional_stabilizer"))));

        // Its reward recipe, galtafen:fabricating/precursor_alloy, belongs to the PRECURSOR_ALLOY
        // item that most later precursor and enigma entries spend.
        l.add(new Research(id("precursor_metallurgy"), ResearchTier.PRECURSOR,
                List.of(id("precursor_archive")), Optional.empty(),
                List.of(cost(ModItems.CORRODED_ALIEN_ALLOY.get(), 4), cost(ModItems.QUASICRYSTAL.get(), 16),
                        cost(ModItems.TUNGSTEN_PLATE.get(), 64), cost(ModItems.PLATINUM_PLATE.get(), 32)),
                recipes("fabricating/precursor_alloy")));

        // Links the precursor branch back to pressure_suits in the ATX section. It spends four
        // MODULE_VENUS_SHIELD items, the item pressure_suits rewards a recipe for.
        l.add(new Research(id("precursor_shielding"), ResearchTier.PRECURSOR,
                List.of(id("precursor_metallurgy"), id("pressure_suits")), Optional.empty(),
                List.of(cost(ModItems.PRECURSOR_ALLOY.get(), 16), cost(ModItems.MODULE_VENUS_SHIELD.get(), 4),
                        cost(ModItems.AI_COMPUTING_CIRCUIT.get(), 2)),
                recipes("fabricating/module_precursor_shield_unit")));

        // Follows precursor_metallurgy and is named as a prerequisite by particle_accelerator and
        // asteroid_mining.
        l.add(new Research(id("nanite_assembly"), ResearchTier.PRECURSOR,
                List.of(id("precursor_metallurgy")), Optional.empty(),
                List.of(cost(ModItems.PRECURSOR_ALLOY.get(), 16), cost(ModItems.SILICON_WAFER.get(), 64),
                        cost(ModItems.GOLD_WIRE.get(), 64), cost(ModItems.AI_COMPUTING_CIRCUIT.get(), 2)),
                recipes("fabricating/nanites", "fabricating/nanite_assembler")));

        // Builds on nanite_assembly and spends SUPERCONDUCTING_COAX, whose recipe
        // quantum_computing rewards.
        l.add(new Research(id("particle_accelerator"), ResearchTier.PRECURSOR,
                List.of(id("nanite_assembly")), Optional.empty(),
                List.of(cost(ModItems.NANITES.get(), 16), cost(ModItems.PRECURSOR_ALLOY.get(), 16),
                        cost(ModItems.SUPERCONDUCTING_COAX.get(), 32), cost(ModItems.AI_COMPUTING_CIRCUIT.get(), 2)),
                recipes("fabricating/particle_accelerator", "fabricating/accelerator_casing",
                        "fabricating/accelerator_cladding", "fabricating/accelerator_light",
                        "fabricating/accelerator_frame", "fabricating/accelerator_port")));

        // Needs four prerequisites: two precursor entries, gravity_assist and galtafen:ceres.
        l.add(new Research(id("asteroid_mining"), ResearchTier.PRECURSOR,
                List.of(id("nanite_assembly"), id("quantum_entanglement"), id("gravity_assist"), id("ceres")), Optional.empty(),
                List.of(cost(ModItems.PRECURSOR_ALLOY.get(), 32), cost(ModItems.NANITES.get(), 16),
                        cost(ModItems.QUBIT_CHIP.get(), 8), cost(ModItems.AI_COMPUTING_CIRCUIT.get(), 2)),
                recipes("fabricating/asteroid_cargo_hub", "fabricating/mining_drone")));

        // Has only three costs and, unlike most entries from XT through precursor, no computing
        // circuit among them. Its prerequisites include galtafen:io.
        l.add(new Research(id("io_flux_ring"), ResearchTier.PRECURSOR,
                List.of(id("particle_accelerator"), id("antimatter_synthesis"), id("gravity_assist"), id("io")), Optional.empty(),
                List.of(cost(ModItems.NANITES.get(), 32), cost(ModItems.PRECURSOR_ALLOY.get(), 32),
                        cost(ModItems.SUPERCONDUCTING_COAX.get(), 32)),
                recipes("fabricating/silo_casing", "fabricating/rectenna_controller",
                        "fabricating/rectenna_panel", "fabricating/rectenna_port")));

        // --- Enigma ------------------------------------------------------------------

        l.add(new Research(id("antimatter_reactor"), ResearchTier.ENIGMA,
                List.of(id("antimatter_synthesis")), Optional.empty(),
                List.of(cost(MekanismItems.ANTIMATTER_PELLET, 2), cost(ModItems.PRECURSOR_ALLOY.get(), 64),
                        cost(ModItems.TUNGSTEN_PLATE.get(), 64)),
                recipes("fabricating/antimatter_reactor", "fabricating/antimatter_reactor_casing",
                        "fabricating/antimatter_reactor_frame", "fabricating/antimatter_reactor_glass",
                        "fabricating/antimatter_reactor_port")));

        // Has an empty reward list. Its id is the sole prerequisite of warp_drive.
        l.add(new Research(id("exotic_matter"), ResearchTier.ENIGMA,
                List.of(id("antimatter_reactor"), id("particle_accelerator")), Optional.empty(),
                List.of(cost(ModItems.NANITES.get(), 64), cost(ModItems.PRECURSOR_ALLOY.get(), 64),
                        cost(ModItems.QUBIT_CHIP.get(), 16), cost(ModItems.SUPERCONDUCTING_COAX.get(), 64)),
                List.of()));

        // Spends EXOTIC_MATTER and antimatter pellets. Its single reward is
        // galtafen:fabricating/warp_drive.
        l.add(new Research(id("warp_drive"), ResearchTier.ENIGMA,
                List.of(id("exotic_matter")), Optional.empty(),
                List.of(cost(ModItems.EXOTIC_MATTER.get(), 8), cost(MekanismItems.ANTIMATTER_PELLET, 4),
                        cost(ModItems.PRECURSOR_ALLOY.get(), 64), cost(ModItems.QUBIT_CHIP.get(), 16)),
                recipes("fabricating/warp_drive")));

        // --- AI (fusion) -------------------------------------------------------------

        l.add(new Research(id("fusion_pulse"), ResearchTier.AI,
                List.of(id("fission_pulse"), id("moon")), Optional.empty(),
                List.of(cost(ModItems.TUNGSTEN_PLATE.get(), 64), cost(ModItems.PLATINUM_PLATE.get(), 64),
                        cost(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 32), cost(ModItems.AI_COMPUTING_CIRCUIT.get(), 2)),
                List.of()));

        // Rewards resolve in the mekanismgenerators namespace. For example, "reactor/controller"
        // becomes mekanismgenerators:reactor/controller, while "laser_focus_matrix" has no folder
        // prefix.
        l.add(new Research(id("fusion_ignition"), ResearchTier.AI,
                List.of(id("fusion_pulse")), Optional.empty(),
                List.of(cost(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 64), cost(ModItems.TUNGSTEN_PLATE.get(), 64),
                        cost(ModItems.PLATINUM_PLATE.get(), 32), cost(ModItems.AI_COMPUTING_CIRCUIT.get(), 2)),
                List.of(generators("reactor/controller"),
                        generators("reactor/frame"),
                        generators("reactor/port"),
                        generators("reactor/logic_adapter"),
                        generators("laser_focus_matrix"))));

        // One research per observable body, with no costs and no recipe rewards.
        for (Bodies.Body body : Bodies.ALL) {
            // Each body yields one XT entry. Its id is body.research() and its only prerequisite
            // is body.requiresId(). body.observation() fills the numeric slot that
            // orbital_payloads sets to 0. In the satellite list, the body's own keys come first
            // and the Earth telescope key is appended last. A body with keys [a] that needs a
            // telescope ends up with [a, telescope key].
            l.add(new Research(body.research(), ResearchTier.XT, List.of(body.requiresId()), Optional.empty(),
                    List.of(), List.of(), body.observation(),
                    // Bodies that need a telescope also require a telescope satellite around Earth.
                    body.needsTelescope()
                            ? Stream.concat(body.satelliteIds().stream(),
                                    Stream.of(SatelliteType.TELESCOPE.key(Bodies.EARTH.research()))).toList()
                            : body.satelliteIds()));
        }
        // Returns the mutable ArrayList: hand-written entries first, then body entries in
        // Bodies.ALL order.
        return l;
    }

    // --- builder helpers ---

    private static ResourceLocation id(String path) {
        // Every research id, and every recipe() reward, is placed in the galtafen namespace.
        return ResourceLocation.fromNamespaceAndPath("galtafen", path);
    }

    /**
     * Wraps a single item as an Ingredient, so only that exact item counts. For example,
     * cost(Items.PISTON, 8) asks for eight pistons.
     */
    private static ResearchCost cost(ItemLike item, int count) {
        return new ResearchCost(Ingredient.of(item), count);
    }

    /**
     * Wraps a tag as an Ingredient, so any item in the tag counts toward the given count.
     */
    private static ResearchCost cost(TagKey<Item> tag, int count) {
        return new ResearchCost(Ingredient.of(tag), count);
    }

    /**
     * Always builds a tag in the c namespace, so "ingots/gold" becomes c:ingots/gold and
     * "storage_blocks/steel" becomes c:storage_blocks/steel.
     */
    private static TagKey<Item> tag(String path) {
        return ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", path));
    }

    /**
     * Points a reward at a recipe id in the mekanism namespace, so "sps_port" becomes
     * mekanism:sps_port.
     */
    private static RecipeReward mekanism(String path) {
        return new RecipeReward(ResourceLocation.fromNamespaceAndPath("mekanism", path));
    }

    /**
     * Points a reward at the mekanismgenerators namespace, so "fission_reactor/casing" becomes
     * mekanismgenerators:fission_reactor/casing.
     */
    private static RecipeReward generators(String path) {
        return new RecipeReward(ResourceLocation.fromNamespaceAndPath("mekanismgenerators", path));
    }

    private static RecipeReward recipe(String path) {
        // The path is taken as a recipe id in this mod's namespace, so "pressing/aluminum_plate"
        // becomes galtafen:pressing/aluminum_plate.
        return new RecipeReward(id(path));
    }

    /**
     * The explicit <ResearchReward> type witness makes the stream produce a List<ResearchReward>.
     * Without it, map would yield Stream<RecipeReward>, and the resulting List<RecipeReward> could
     * not be passed where List<ResearchReward> is expected, because generic lists are invariant.
     */
    private static List<ResearchReward> recipes(String... paths) {
        return Stream.of(paths).<ResearchReward>map(ModResearchProvider::recipe).toList();
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Each research becomes its own saveStable future, written at pathProvider.json(r.id()).
        // allOf completes once every write has finished and completes exceptionally if any write
        // fails. With an empty list it would complete at once.
        return CompletableFuture.allOf(
                researches().stream()
                        .map(r -> DataProvider.saveStable(cache, r.toJson(), pathProvider.json(r.id())))
                        .toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        // The name the data generator reports for this provider.
        return "Galtafen Researches";
    }
}
