/*
 * Builds two NeoForge config specs in one static initializer and gives typed readers for them.
 * SPEC holds the Main Computer, research and ship propulsion values, and SERVER_SPEC holds the
 * map, Mars, hazard, ship size, chunk loading and machine values. Each public field is a handle
 * created while its spec is built, and callers read it with get(). The server helpers return a
 * value's default until SERVER_SPEC is loaded. Research energy per tier sits in an EnumMap that
 * the initializer fills from DEFAULT_USAGE by ordinal.
 */
package com.galtafen.mod;

import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchCircuits;
import com.galtafen.mod.research.ResearchTier;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
	/**
	 * Registered as the COMMON config by the mod constructor.
	 */
	public static final ModConfigSpec SPEC;
	/**
	 * Registered as the SERVER config by the mod constructor, so its values are only readable once
	 * that config has loaded.
	 */
	public static final ModConfigSpec SERVER_SPEC;

	public static final ModConfigSpec.BooleanValue MAP_REQUIRES_SATELLITE;
	public static final ModConfigSpec.BooleanValue DUST_STORM_HIDES_COORDINATES;

	// Mars dust storms
	public static final ModConfigSpec.BooleanValue DUST_STORMS;
	public static final ModConfigSpec.DoubleValue DUST_STORM_FREQUENCY;

	// Environmental hazards: heat, cold, vacuum, pressure, oxygen, radiation
	public static final ModConfigSpec.DoubleValue HAZARD_DAMAGE;
	public static final ModConfigSpec.DoubleValue OXYGEN_USE;
	public static final ModConfigSpec.DoubleValue RADIATION;
	public static final ModConfigSpec.BooleanValue MOB_HAZARDS;

	public static final ModConfigSpec.BooleanValue DEEP_MINE_CHUNK_LOADING;
	public static final ModConfigSpec.BooleanValue ANTENNA_CHUNK_LOADING;

	public static final ModConfigSpec.IntValue ASU_ENERGY;
	public static final ModConfigSpec.DoubleValue ASU_AIR;
	public static final ModConfigSpec.IntValue DEEP_MINE_ENERGY;
	public static final ModConfigSpec.IntValue QUANTUM_COMPUTER_ENERGY;
	public static final ModConfigSpec.DoubleValue PARTICLE_ACCELERATOR_ENERGY;

	// Space Observation Antenna
	public static final ModConfigSpec.IntValue ANTENNA_ENERGY;
	public static final ModConfigSpec.IntValue OBSERVATION_INTERVAL;

	public static final ModConfigSpec.IntValue ANTIMATTER_REACTOR_OUTPUT;
	public static final ModConfigSpec.IntValue ANTIMATTER_REACTOR_BURN;

	public static final ModConfigSpec.DoubleValue RECTENNA_OUTPUT;

	// Main Computer
	public static final ModConfigSpec.IntValue MAIN_COMPUTER_CAPACITY;
	public static final ModConfigSpec.IntValue MAIN_COMPUTER_MAX_INPUT;

	// Research
	public static final ModConfigSpec.IntValue RESEARCH_TIME;

	// Ships
	public static final ModConfigSpec.DoubleValue HOVER_ENGINE_LIFT;
	public static final ModConfigSpec.DoubleValue ROCKET_ENGINE_THRUST;
	public static final ModConfigSpec.DoubleValue SHIP_MAX_SPEED;
	public static final ModConfigSpec.IntValue SHIP_MAX_BLOCKS;
	public static final ModConfigSpec.IntValue SHIP_CABIN_MAX_VOLUME;
	public static final ModConfigSpec.IntValue SHIP_MAX_LENGTH;

	public static final ModConfigSpec.IntValue PROPELLANT_TANK_CAPACITY;
	public static final ModConfigSpec.IntValue REFUELING_PORT_RATE;
	public static final ModConfigSpec.DoubleValue HOVER_ENGINE_FUEL;
	public static final ModConfigSpec.DoubleValue ROCKET_ENGINE_FUEL;

	/**
	 * Holds one entry for every ResearchTier, all added in the static block;
	 * researchUsage(ResearchTier) reads from it.
	 */
	private static final Map<ResearchTier, ModConfigSpec.IntValue> TIER_USAGE = new EnumMap<>(ResearchTier.class);

	/**
	 * Indexed by ResearchTier ordinal, so it needs at least as many entries as there are tiers, or
	 * class initialization fails with an index error. Each default is four times the one before,
	 * for example 800 * 4 = 3,200.
	 */
	private static final int[] DEFAULT_USAGE = {800, 3_200, 12_800, 51_200, 204_800, 819_200, 3_276_800};

	static {
		// Every push must be matched by a pop before build(), or later keys land in the wrong
		// section.
		var builder = new ModConfigSpec.Builder();

		builder.push("main_computer");
		MAIN_COMPUTER_CAPACITY = builder.comment("Energy buffer (FE)").defineInRange("capacity", 400_000, 1, Integer.MAX_VALUE);
		MAIN_COMPUTER_MAX_INPUT = builder.comment("Maximum energy input (FE/t)").defineInRange("max_input", 8_000, 1, Integer.MAX_VALUE);
		builder.pop();

		builder.push("research");
		// Stored in seconds, from 1 up to one day (86,400); researchTime() converts it to ticks.
		RESEARCH_TIME = builder.comment("Duration of every research on the Main Computer and Quantum Computer (seconds)").defineInRange("time_seconds", 300, 1, 86_400);

		// Pushing after comment() attaches the comment to the energy_usage section, which nests
		// inside research.
		builder.comment("Energy used while researching (FE/t), by research tier").push("energy_usage");
		// The key is each tier's serialized name, and the minimum of 0 lets a tier use no energy.
		for (var tier : ResearchTier.values())
			TIER_USAGE.put(tier, builder.defineInRange(tier.getSerializedName(), DEFAULT_USAGE[tier.ordinal()], 0, Integer.MAX_VALUE));
		// Pops both energy_usage and research.
		builder.pop(2);

		builder.push("ship");
		HOVER_ENGINE_LIFT = builder.comment("Lift of one hover engine (Sable force units; a normal block weighs 11 on Earth, 1.8 on the Moon)").defineInRange("hover_engine_lift", 750.0, 0, 1_000_000);
		ROCKET_ENGINE_THRUST = builder.comment("Thrust of one rocket engine at full throttle (Sable force units)").defineInRange("rocket_engine_thrust", 6_000.0, 0, 10_000_000);
		SHIP_MAX_SPEED = builder.comment("Top speed in thrust mode at full throttle (blocks per second)").defineInRange("max_speed", 60.0, 1, 1_000);
		SHIP_CABIN_MAX_VOLUME = builder.comment("Largest enclosed air volume inside a ship that counts as a sealed cabin (blocks)").defineInRange("cabin_max_volume", 2048, 1, 100_000);

		PROPELLANT_TANK_CAPACITY = builder.comment("Liquid hydrogen one propellant tank holds (mB; liquid oxygen holds half)").defineInRange("propellant_tank_hydrogen", 50_000_000, 1, Integer.MAX_VALUE / 2);
		REFUELING_PORT_RATE = builder.comment("Liquid hydrogen and liquid oxygen a refueling port moves into a docked ship per tick (mB each)").defineInRange("refueling_port_rate", 10_000, 1, Integer.MAX_VALUE);
		HOVER_ENGINE_FUEL = builder.comment("Liquid hydrogen one hover engine burns per tick at full lift (mB; liquid oxygen burn is half)").defineInRange("hover_engine_burn", 200.0, 0, 1_000_000);
		ROCKET_ENGINE_FUEL = builder.comment("Liquid hydrogen one rocket engine burns per tick at full throttle (mB; liquid oxygen burn is half)").defineInRange("rocket_engine_burn", 1_000.0, 0, 1_000_000);
		builder.pop();
		// SPEC is built here, and the builder is then replaced so the values below go only into
		// SERVER_SPEC.
		SPEC = builder.build();

		builder = new ModConfigSpec.Builder();

		builder.push("map");
		MAP_REQUIRES_SATELLITE = builder.comment("JourneyMap map, minimap and waypoints need a Mapping Satellite around the current body").define("requires_mapping_satellite", true);
		builder.pop();

		builder.push("mars");
		DUST_STORM_HIDES_COORDINATES = builder.comment("Mars dust storms scramble coordinates in F3 and the JourneyMap minimap").define("dust_storm_hides_coordinates", true);
		DUST_STORMS = builder.comment("Mars dust storms start on their own (the duststorm command still works)").define("dust_storms", true);
		// A multiplier from 0.01 to 100, so storms can be made rarer but never switched off here;
		// DUST_STORMS does that.
		DUST_STORM_FREQUENCY = builder.comment("How often dust storms start (2 = twice as often, 0.5 = half as often)").defineInRange("dust_storm_frequency", 1.0, 0.01, 100.0);
		builder.pop();

		builder.push("hazards");
		HAZARD_DAMAGE = builder.comment("Multiplier for heat, cold, vacuum, pressure and hypoxia damage (0 = no damage)").defineInRange("damage_multiplier", 1.0, 0.0, 100.0);
		OXYGEN_USE = builder.comment("Multiplier for space suit oxygen use (0 = oxygen never runs out)").defineInRange("oxygen_use_multiplier", 1.0, 0.0, 100.0);
		RADIATION = builder.comment("Multiplier for environmental radiation dose (0 = no radiation)").defineInRange("radiation_multiplier", 1.0, 0.0, 100.0);
		MOB_HAZARDS = builder.comment("Mobs outside a sealed ship cabin take hypoxia, vacuum, heat, cold and pressure damage (tag galtafen:hazard_immune is exempt)").define("affect_mobs", true);
		builder.pop();

		// A separate "ship" section in the server spec, apart from the common one that holds the
		// engine and fuel values.
		builder.push("ship");
		SHIP_MAX_BLOCKS = builder.comment("Largest number of blocks a cockpit can turn into a ship").defineInRange("max_blocks", 4_096, 1, 1_000_000);
		SHIP_MAX_LENGTH = builder.comment("Longest side of a ship in blocks (x, y or z)").defineInRange("max_length", 256, 1, 4_096);
		builder.pop();

		builder.push("chunk_loading");
		DEEP_MINE_CHUNK_LOADING = builder.comment("A formed Deep Mine keeps its chunks loaded").define("deep_mine", true);
		ANTENNA_CHUNK_LOADING = builder.comment("An owned Space Observation Antenna keeps its chunks loaded").define("space_observation_antenna", true);
		builder.pop();

		builder.push("machines");

		builder.push("air_separation_unit");
		ASU_ENERGY = builder.comment("Energy use while running (FE/t)").defineInRange("energy_per_tick", 400, 0, Integer.MAX_VALUE);
		ASU_AIR = builder.comment("Air processed per tick at 1 atm (mB, split between the gases of the dimension)").defineInRange("air_per_tick", 20.0, 0, 1_000_000);
		builder.pop();

		builder.push("deep_mine");
		DEEP_MINE_ENERGY = builder.comment("Energy per mined rock (FE; 8 rock per second at full power)").defineInRange("energy_per_rock", 480_000, 0, Integer.MAX_VALUE);
		builder.pop();

		builder.push("quantum_computer");
		QUANTUM_COMPUTER_ENERGY = builder.comment("Energy use for cooling while formed (FE/t, research energy comes on top)").defineInRange("energy_per_tick", 5_000, 0, Integer.MAX_VALUE);
		builder.pop();

		builder.push("particle_accelerator");
		PARTICLE_ACCELERATOR_ENERGY = builder.comment("Multiplier for the energy draw of every mode").defineInRange("energy_multiplier", 1.0, 0.0, 100.0);
		builder.pop();

		builder.push("space_observation_antenna");
		ANTENNA_ENERGY = builder.comment("Energy use while observing (FE/t)").defineInRange("energy_per_tick", 400, 0, Integer.MAX_VALUE);
		// From 1 tick up to 72,000 ticks of observing per data point.
		OBSERVATION_INTERVAL = builder.comment("Ticks of observing per observation data point").defineInRange("ticks_per_data", 100, 1, 72_000);
		builder.pop();

		builder.push("antimatter_reactor");
		// The upper bound is Integer.MAX_VALUE / 20, so the value multiplied by 20 still fits in
		// an int.
		ANTIMATTER_REACTOR_OUTPUT = builder.comment("Energy output while burning (FE/t)").defineInRange("energy_output", 80_000_000, 1, Integer.MAX_VALUE / 20);
		ANTIMATTER_REACTOR_BURN = builder.comment("Ticks one mB of antimatter lasts").defineInRange("burn_ticks_per_mb", 10, 1, 72_000);
		builder.pop();

		builder.push("rectenna");
		RECTENNA_OUTPUT = builder.comment("Multiplier for the energy output of every Dyson swarm stage").defineInRange("output_multiplier", 1.0, 0.0, 100.0);
		// Pops both rectenna and machines, closing every open section before the build.
		builder.pop(2);
		SERVER_SPEC = builder.build();
	}

	private Config() {
	}

	/**
	 * Converts the configured seconds to ticks at 20 per second: the default of 300 gives 6,000
	 * ticks, and the maximum of 86,400 gives 1,728,000, which fits in an int.
	 */
	public static int researchTime() {
		return RESEARCH_TIME.get() * 20;
	}

	/**
	 * Looks up the tier the research requires through ResearchCircuits, then returns that tier's
	 * configured energy per tick.
	 */
	public static int researchUsage(Research research) {
		return researchUsage(ResearchCircuits.requiredTier(research));
	}

	/**
	 * Returns true while the server config isn't loaded, which matches the value's own default of
	 * true.
	 */
	public static boolean dustStormHidesCoordinates() {
		return !SERVER_SPEC.isLoaded() || DUST_STORM_HIDES_COORDINATES.get();
	}

	/**
	 * Like dustStormHidesCoordinates, this gives the default of true until SERVER_SPEC loads.
	 */
	public static boolean mapRequiresSatellite() {
		return !SERVER_SPEC.isLoaded() || MAP_REQUIRES_SATELLITE.get();
	}

	// Reads a server value, falling back to its default while the server config isn't loaded
	public static int server(ModConfigSpec.IntValue value) {
		return SERVER_SPEC.isLoaded() ? value.get() : value.getDefault();
	}

	/**
	 * Double overload with the same fallback to the defined default.
	 */
	public static double server(ModConfigSpec.DoubleValue value) {
		return SERVER_SPEC.isLoaded() ? value.get() : value.getDefault();
	}

	/**
	 * Boolean overload with the same fallback to the defined default.
	 */
	public static boolean server(ModConfigSpec.BooleanValue value) {
		return SERVER_SPEC.isLoaded() ? value.get() : value.getDefault();
	}

	/**
	 * Reads a COMMON value without a load check, and the static block guarantees an entry for
	 * every tier, so the map lookup is never null.
	 */
	public static int researchUsage(ResearchTier tier) {
		return TIER_USAGE.get(tier).get();
	}
}
