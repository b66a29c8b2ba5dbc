package com.galtafen.mod.datagen;

import com.galtafen.mod.environment.AtmosphereManager;
import com.galtafen.mod.environment.Environment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

/**
 * The default {@link Environment} for every dimension the mod ships.
 *
 * <p>These are written as data, so a data pack can override any of them.
 */
public class ModEnvironmentProvider implements DataProvider {

    private final PackOutput.PathProvider pathProvider;
    private final PackOutput.PathProvider atmospherePath;

    public ModEnvironmentProvider(PackOutput output) {
        // Files go to data/<namespace>/environment/ and data/<namespace>/atmosphere/, named by the
        // path of the id they are given.
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "environment");
        this.atmospherePath = output.createPathProvider(PackOutput.Target.DATA_PACK, "atmosphere");
    }

    private static Environment environment(
            String path, boolean breathable, double pressure,
            double dayMax, double nightMin, double radiation) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("galtafen", path);
        // The same id fills both of the first two Environment fields.
        return new Environment(id, id, breathable, pressure, dayMax, nightMin, radiation);
    }

    private static List<Environment> environments() {
        // Argument order is breathable, pressure, day maximum, night minimum, radiation. No row is
        // breathable, and no day maximum is below its night minimum.
        return List.of(
                // Airless, with the same temperatures and radiation.
                environment("moon",           false,  0.0,  120.0, -170.0, 0.000060),
                environment("solar_system",   false,  0.0,  120.0, -170.0, 0.000060),
                environment("alpha_centauri", false,  0.0,  120.0, -170.0, 0.000060),
                environment("trappist_1",     false,  0.0,  120.0, -170.0, 0.000060),

                // Thin atmosphere, cold.
                environment("mars",    false,  0.0060,  20.0,  -80.0, 0.000030),
                // Airless, scorching by day and freezing by night.
                environment("mercury", false,  0.0,    430.0, -180.0, 0.000100),
                // Crushing pressure, equally hot day and night.
                environment("venus",   false, 92.0,   464.0,  464.0, 0.0),
                // Airless and cold.
                environment("ceres",   false,  0.0,   -40.0, -140.0, 0.000100),

                environment("titan",      false, 1.45,
                        -179.0, -180.0, 0.0),
                environment("io",         false, 0.0,
                        -130.0, -160.0, 1.50),
                environment("enceladus",  false, 0.0,
                        -198.0, -201.0, 0.0001)
        );
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        // Both loops add their writes here. Atmosphere files keep only the dimension's path under
        // galtafen, so two dimensions with the same path in different namespaces would
        // target one file.
        List<CompletableFuture<?>> futures = new ArrayList<>();

        environments().forEach(env -> futures.add(DataProvider.saveStable(
                output, env.toJson(), pathProvider.json(env.id()))));

        // Atmosphere tables, one per dimension from AtmosphereManager's defaults.
        AtmosphereManager.defaults().forEach((dimension, shares) -> futures.add(
                DataProvider.saveStable(
                        output,
                        AtmosphereManager.toJson(dimension, shares),
                        atmospherePath.json(ResourceLocation.fromNamespaceAndPath(
                                "galtafen", dimension.getPath())))));

        // Completes once every write has finished; if any write fails, the returned future
        // completes exceptionally.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Galtafen Environments";
    }
}
