/*
 * Writes ship physics JSON into the data pack: one file per dimension under dimension_physics,
 * holding a gravity vector, pressure and drag, and one file per ship block under
 * physics_block_properties, holding its mass. The constructor builds a path provider for each
 * folder. The dimension and mass helpers build the JSON objects, and run saves every object and
 * joins all the writes into one future. Planet gravity comes from SurfaceGravity constants scaled
 * by EARTH_GRAVITY, while the three space dimensions get zero gravity, pressure and drag plus an
 * ignore_chunks flag.
 */
package com.galtafen.mod.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galtafen.mod.environment.SurfaceGravity;
import com.galtafen.mod.init.ModBlocks;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Ship physics data: per-dimension gravity, pressure and drag
 * (data/&lt;ns&gt;/dimension_physics/) and per-block mass
 * (data/&lt;ns&gt;/physics_block_properties/).
 *
 * <p>The gravity vector points down with magnitude {@link #EARTH_GRAVITY}
 * times the given relative surface gravity, rounded to four decimals.
 */
public class ModShipPhysicsProvider implements DataProvider {

    // Gravity magnitude for a relative surface gravity of 1.0.
    private static final double EARTH_GRAVITY = 11.0;

    /**
     * Resolves ids to data/<namespace>/dimension_physics/<path>.json, so id("moon") becomes
     * data/galtafen/dimension_physics/moon.json.
     */
    private final PackOutput.PathProvider dimensions;
    /**
     * Same layout under physics_block_properties, with one file per block.
     */
    private final PackOutput.PathProvider blocks;

    public ModShipPhysicsProvider(PackOutput output) {
        this.dimensions = output.createPathProvider(PackOutput.Target.DATA_PACK, "dimension_physics");
        this.blocks = output.createPathProvider(PackOutput.Target.DATA_PACK, "physics_block_properties");
    }

    /**
     * Every file name and dimension id goes through here, so all outputs sit in the galtafen
     * namespace.
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("galtafen", name);
    }

    /**
     * surfaceG is relative to EARTH_GRAVITY, and pressure and drag are written unchanged.
     */
    private static JsonObject dimension(String dim, double surfaceG, double pressure, double drag) {
        JsonArray g = new JsonArray();
        g.add(0.0);
        // Scales the gravity, rounds it to four decimals and negates it so the vector points down.
        // For example, surfaceG 0.123456 gives 11 × 0.123456 = 1.358016; times 10000 that is
        // 13580.16, which rounds to 13580, divides back to 1.358 and is written as -1.358.
        // Subtracting from 0.0 instead of using unary minus keeps zero gravity as 0.0 rather than
        // -0.0.
        g.add(0.0 - Math.round(EARTH_GRAVITY * surfaceG * 10000) / 10000.0);
        g.add(0.0);
        JsonObject o = new JsonObject();
        // The dimension field holds the id, but run chooses the file name separately, so the two
        // must agree.
        o.addProperty("dimension", id(dim).toString());
        o.add("base_gravity", g);
        o.addProperty("base_pressure", pressure);
        o.addProperty("universal_drag", drag);
        return o;
    }

    /**
     * kg is written as-is into the sable:mass property, and the block must already be registered
     * so that its registry key can be read.
     */
    private static JsonObject mass(Block block, double kg) {
        JsonObject props = new JsonObject();
        props.addProperty("sable:mass", kg);
        JsonObject o = new JsonObject();
        // The selector is the block's registry id, while the file name comes from the id passed in
        // run, so renaming a block means changing both.
        o.addProperty("selector", BuiltInRegistries.BLOCK.getKey(block).toString());
        o.add("properties", props);
        return o;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        // Space dimensions get zero gravity, pressure and drag and have ignore_chunks set true;
        // the planets below don't set that flag.
        final JsonObject space = dimension("solar_system", 0, 0, 0);
        space.addProperty("ignore_chunks", true);
        JsonObject alphaCentauri = dimension("alpha_centauri", 0, 0, 0);
        alphaCentauri.addProperty("ignore_chunks", true);
        JsonObject trappist = dimension("trappist_1", 0, 0, 0);
        trappist.addProperty("ignore_chunks", true);
        // allOf completes once every save has finished and fails if any one of them fails, so the
        // data run waits on all twenty files (eight dimensions and twelve block masses).
        return CompletableFuture.allOf(
                // planets
                DataProvider.saveStable(output, dimension("moon",       SurfaceGravity.MOON_GRAVITY,      0.0,    0.0), dimensions.json(id("moon"))),
                DataProvider.saveStable(output, dimension("mars",       SurfaceGravity.MARS_GRAVITY,      0.006,  0.0), dimensions.json(id("mars"))),
                DataProvider.saveStable(output, dimension("venus",      SurfaceGravity.VENUS_GRAVITY,    92.0,    0.0), dimensions.json(id("venus"))),
                DataProvider.saveStable(output, dimension("io",         SurfaceGravity.IO_GRAVITY,        0.0,    0.0), dimensions.json(id("io"))),
                DataProvider.saveStable(output, dimension("enceladus",  SurfaceGravity.ENCELADUS_GRAVITY, 0.0,    0.0), dimensions.json(id("enceladus"))),
                DataProvider.saveStable(output, space,               dimensions.json(id("solar_system"))),
                DataProvider.saveStable(output, alphaCentauri,       dimensions.json(id("alpha_centauri"))),
                DataProvider.saveStable(output, trappist,            dimensions.json(id("trappist_1"))),
                // ship block masses
                DataProvider.saveStable(output, mass(ModBlocks.ROCKET_ENGINE.get(),          3.0), blocks.json(id("rocket_engine"))),
                DataProvider.saveStable(output, mass(ModBlocks.ROCKET_ENGINE_PART.get(),     0.5), blocks.json(id("rocket_engine_part"))),
                DataProvider.saveStable(output, mass(ModBlocks.HOVER_ENGINE.get(),           1.0), blocks.json(id("hover_engine"))),
                DataProvider.saveStable(output, mass(ModBlocks.COCKPIT.get(),                1.0), blocks.json(id("cockpit"))),
                DataProvider.saveStable(output, mass(ModBlocks.PASSENGER_SEAT.get(),         0.5), blocks.json(id("passenger_seat"))),
                DataProvider.saveStable(output, mass(ModBlocks.PROPELLANT_TANK.get(),        2.0), blocks.json(id("propellant_tank"))),
                DataProvider.saveStable(output, mass(ModBlocks.PULSE_DRIVE.get(),         2.0), blocks.json(id("pulse_drive"))),
                DataProvider.saveStable(output, mass(ModBlocks.PULSE_DRIVE_PART.get(),    1.0), blocks.json(id("pulse_drive_part"))),
                DataProvider.saveStable(output, mass(ModBlocks.WARP_DRIVE.get(),          2.0), blocks.json(id("warp_drive"))),
                DataProvider.saveStable(output, mass(ModBlocks.WARP_DRIVE_PART.get(),     1.0), blocks.json(id("warp_drive_part"))),
                DataProvider.saveStable(output, mass(ModBlocks.SHIP_INFORMATION_CENTER.get(), 1.0), blocks.json(id("ship_information_center"))),
                DataProvider.saveStable(output, mass(ModBlocks.HULL_HATCH.get(),          0.3), blocks.json(id("hull_hatch")))
        );
    }

    @Override
    public String getName() {
        // Label the data generator uses for this provider in its output.
        return "Galtafen Ship Physics";
    }
}
