package com.galtafen.mod.init;

import com.galtafen.mod.worldgen.CraterFeature;
import com.galtafen.mod.worldgen.EnceladusDensity;
import com.galtafen.mod.worldgen.EnceladusSurfaceRule;
import com.galtafen.mod.worldgen.IoDensity;
import com.galtafen.mod.worldgen.IoSurfaceFeature;
import com.galtafen.mod.worldgen.VenusSurfaceFeature;
import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Mod-specific worldgen extension points: custom {@link DensityFunction} types,
 * surface rule sources and features, all under the {@code galtafen} namespace.
 */
public class ModFeatures {

    /**
     * These features take NoneFeatureConfiguration. Worldgen data refers to them by id, e.g.
     * galtafen:lunar_surface.
     */
    public static final DeferredRegister<Feature<?>> FEATURES =
        DeferredRegister.create(Registries.FEATURE, "galtafen");

    /**
     * The registered values are codecs, not density functions. A JSON density function selects its
     * type by id, e.g. "galtafen:io_terrain".
     */
    public static final DeferredRegister<MapCodec<? extends DensityFunction>> DENSITY_FUNCTIONS =
        DeferredRegister.create(Registries.DENSITY_FUNCTION_TYPE, "galtafen");

    /**
     * This registry holds codecs for surface rule sources. Surface rule data selects
     * enceladus_surface through it by id.
     */
    public static final DeferredRegister<MapCodec<? extends SurfaceRules.RuleSource>> MATERIAL_RULES =
        DeferredRegister.create(Registries.MATERIAL_RULE, "galtafen");

    /**
     * CODEC is unwrapped with codec() because this registry stores plain MapCodecs.
     * EnceladusSurfaceRule.DATA is registered as it is, since it already has the MapCodec type.
     */
    public static final Supplier<MapCodec<IoDensity>> IO_TERRAIN =
        DENSITY_FUNCTIONS.register("io_terrain", () -> IoDensity.CODEC.codec());

    /** Enceladus's base terrain shape. */
    public static final Supplier<MapCodec<EnceladusDensity>> ENCELADUS_TERRAIN =
        DENSITY_FUNCTIONS.register("enceladus_terrain", () -> EnceladusDensity.CODEC.codec());

    /** Enceladus's surface rule. */
    public static final Supplier<MapCodec<EnceladusSurfaceRule>> ENCELADUS_SURFACE_RULE =
        MATERIAL_RULES.register("enceladus_surface", () -> EnceladusSurfaceRule.DATA);

    /** Crater pass for the Moon. */
    public static final Supplier<Feature<NoneFeatureConfiguration>> LUNAR_SURFACE =
        FEATURES.register("lunar_surface",
            () -> new CraterFeature(NoneFeatureConfiguration.CODEC, CraterFeature.Body.MOON));

    /** Crater pass for Mars. */
    public static final Supplier<Feature<NoneFeatureConfiguration>> MARS_SURFACE =
        FEATURES.register("mars_surface",
            () -> new CraterFeature(NoneFeatureConfiguration.CODEC, CraterFeature.Body.MARS));

    /** Crater pass for Venus. */
    public static final Supplier<Feature<NoneFeatureConfiguration>> VENUS_CRATERS =
        FEATURES.register("venus_craters",
            () -> new CraterFeature(NoneFeatureConfiguration.CODEC, CraterFeature.Body.VENUS));

    /** Venus's surface pass; its craters are the separate {@link #VENUS_CRATERS} feature. */
    public static final Supplier<Feature<NoneFeatureConfiguration>> VENUS_SURFACE =
        FEATURES.register("venus_surface",
            () -> new VenusSurfaceFeature(NoneFeatureConfiguration.CODEC));

    /** Io's surface pass. */
    public static final Supplier<Feature<NoneFeatureConfiguration>> IO_SURFACE =
        FEATURES.register("io_surface",
            () -> new IoSurfaceFeature(NoneFeatureConfiguration.CODEC));

    /**
     * All three registers must be attached. If one is left out, its entries never exist, and
     * worldgen data naming them cannot resolve.
     */
    public static void register(IEventBus modBus) {
        FEATURES.register(modBus);
        DENSITY_FUNCTIONS.register(modBus);
        MATERIAL_RULES.register(modBus);
    }
}
