/*
 * Registers five noise-generated bodies (moon, Mars, Venus, Io, Enceladus) and three flat
 * star-system dimensions, and declares the registry keys for all of them. Each public bootstrap
 * fills one registry: dimension types, noise settings (surface rules plus a noise router per
 * body), biomes, and level stems. bootstrapStem looks up types, noise settings and biomes by key
 * with getOrThrow, so every key it names must have been registered by the other three bootstraps.
 * On the moon, Mars and Venus the terrain is a per-column height built from 2D noises, turned into
 * density by subtracting y. isSpace and isSystem test a level against the star-system set.
 */
package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModBlocks;
import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.placement.CaveSurface;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class ModDimensions {
    /**
     * Each body uses one id for its dimension, level stem, dimension type and noise-settings keys,
     * so those four keys differ only in registry. Biome keys get ids of their own.
     */
    public static final ResourceLocation MOON_ID = ResourceLocation.fromNamespaceAndPath("galtafen", "moon");
    public static final ResourceKey<Level> MOON = ResourceKey.create(Registries.DIMENSION, MOON_ID);
    public static final ResourceKey<LevelStem> MOON_STEM = ResourceKey.create(Registries.LEVEL_STEM, MOON_ID);
    public static final ResourceKey<DimensionType> MOON_TYPE = ResourceKey.create(Registries.DIMENSION_TYPE, MOON_ID);
    public static final ResourceKey<NoiseGeneratorSettings> MOON_NOISE = ResourceKey.create(Registries.NOISE_SETTINGS, MOON_ID);
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> MOON_HIGHLANDS = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "moon_highlands"));
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> MOON_MARIA = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "moon_maria"));
    public static final ResourceLocation MARS_ID = ResourceLocation.fromNamespaceAndPath("galtafen", "mars");
    public static final ResourceKey<Level> MARS = ResourceKey.create(Registries.DIMENSION, MARS_ID);
    public static final ResourceKey<LevelStem> MARS_STEM = ResourceKey.create(Registries.LEVEL_STEM, MARS_ID);
    public static final ResourceKey<DimensionType> MARS_TYPE = ResourceKey.create(Registries.DIMENSION_TYPE, MARS_ID);
    public static final ResourceKey<NoiseGeneratorSettings> MARS_NOISE = ResourceKey.create(Registries.NOISE_SETTINGS, MARS_ID);
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> MARS_LOWLANDS = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "mars_lowlands"));
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> MARS_HIGHLANDS = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "mars_highlands"));
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> MARS_DUNES = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "mars_dunes"));
    public static final ResourceLocation VENUS_ID = ResourceLocation.fromNamespaceAndPath("galtafen", "venus");
    public static final ResourceKey<Level> VENUS = ResourceKey.create(Registries.DIMENSION, VENUS_ID);
    public static final ResourceKey<LevelStem> VENUS_STEM = ResourceKey.create(Registries.LEVEL_STEM, VENUS_ID);
    public static final ResourceKey<DimensionType> VENUS_TYPE = ResourceKey.create(Registries.DIMENSION_TYPE, VENUS_ID);
    public static final ResourceKey<NoiseGeneratorSettings> VENUS_NOISE = ResourceKey.create(Registries.NOISE_SETTINGS, VENUS_ID);
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> VENUS_PLAINS = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "venus_plains"));
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> VENUS_TESSERA = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "venus_tessera"));
    public static final ResourceLocation IO_ID = ResourceLocation.fromNamespaceAndPath("galtafen", "io");
    public static final ResourceKey<Level> IO = ResourceKey.create(Registries.DIMENSION, IO_ID);
    public static final ResourceKey<LevelStem> IO_STEM = ResourceKey.create(Registries.LEVEL_STEM, IO_ID);
    public static final ResourceKey<DimensionType> IO_TYPE = ResourceKey.create(Registries.DIMENSION_TYPE, IO_ID);
    public static final ResourceKey<NoiseGeneratorSettings> IO_NOISE = ResourceKey.create(Registries.NOISE_SETTINGS, IO_ID);
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> IO_PLAINS = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "io_plains"));
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> IO_MOUNTAINS = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "io_mountains"));
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> IO_PATERAE = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "io_paterae"));
    public static final ResourceLocation ENCELADUS_ID = ResourceLocation.fromNamespaceAndPath("galtafen", "enceladus");
    public static final ResourceKey<Level> ENCELADUS = ResourceKey.create(Registries.DIMENSION, ENCELADUS_ID);
    public static final ResourceKey<LevelStem> ENCELADUS_STEM = ResourceKey.create(Registries.LEVEL_STEM, ENCELADUS_ID);
    public static final ResourceKey<DimensionType> ENCELADUS_TYPE = ResourceKey.create(Registries.DIMENSION_TYPE, ENCELADUS_ID);
    public static final ResourceKey<NoiseGeneratorSettings> ENCELADUS_NOISE = ResourceKey.create(Registries.NOISE_SETTINGS, ENCELADUS_ID);
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> ENCELADUS_PLAINS = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "enceladus_plains"));
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> ENCELADUS_SULCI = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "enceladus_sulci"));
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> ENCELADUS_OCEAN = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "enceladus_ocean"));
    /**
     * The star systems get dimension, stem and type keys but no noise settings or biomes of their
     * own; their stems use flat generators over the shared SPACE biome.
     */
    public static final ResourceLocation SOLAR_SYSTEM_ID = ResourceLocation.fromNamespaceAndPath("galtafen", "solar_system");
    public static final ResourceKey<Level> SOLAR_SYSTEM = ResourceKey.create(Registries.DIMENSION, SOLAR_SYSTEM_ID);
    public static final ResourceKey<LevelStem> SOLAR_SYSTEM_STEM = ResourceKey.create(Registries.LEVEL_STEM, SOLAR_SYSTEM_ID);
    public static final ResourceKey<DimensionType> SOLAR_SYSTEM_TYPE = ResourceKey.create(Registries.DIMENSION_TYPE, SOLAR_SYSTEM_ID);
    public static final ResourceLocation ALPHA_CENTAURI_ID = ResourceLocation.fromNamespaceAndPath("galtafen", "alpha_centauri");
    public static final ResourceKey<Level> ALPHA_CENTAURI = ResourceKey.create(Registries.DIMENSION, ALPHA_CENTAURI_ID);
    public static final ResourceKey<LevelStem> ALPHA_CENTAURI_STEM = ResourceKey.create(Registries.LEVEL_STEM, ALPHA_CENTAURI_ID);
    public static final ResourceKey<DimensionType> ALPHA_CENTAURI_TYPE = ResourceKey.create(Registries.DIMENSION_TYPE, ALPHA_CENTAURI_ID);
    public static final ResourceLocation TRAPPIST_1_ID = ResourceLocation.fromNamespaceAndPath("galtafen", "trappist_1");
    public static final ResourceKey<Level> TRAPPIST_1 = ResourceKey.create(Registries.DIMENSION, TRAPPIST_1_ID);
    public static final ResourceKey<LevelStem> TRAPPIST_1_STEM = ResourceKey.create(Registries.LEVEL_STEM, TRAPPIST_1_ID);
    public static final ResourceKey<DimensionType> TRAPPIST_1_TYPE = ResourceKey.create(Registries.DIMENSION_TYPE, TRAPPIST_1_ID);
    /** The star-system dimensions, as opposed to planet surfaces. */
    public static final java.util.Set<ResourceKey<Level>> SYSTEMS = java.util.Set.of(SOLAR_SYSTEM, ALPHA_CENTAURI, TRAPPIST_1);
    /**
     * The only biome used by the three flat star-system stems.
     */
    public static final ResourceKey<net.minecraft.world.level.biome.Biome> SPACE = ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("galtafen", "space"));

    /**
     * Only static members; the private constructor blocks instances.
     */
    private ModDimensions() {
    }

    /** Is this level one of the star-system dimensions? */
    public static boolean isSpace(Level level) {
        // Passes the level's dimension key to isSystem, so this is true only for the three keys in
        // SYSTEMS and never for a planet dimension.
        return isSystem(level.dimension());
    }

    /** Is this dimension a star system, as opposed to a planet's surface? */
    public static boolean isSystem(ResourceKey<Level> dimension) {
        // SYSTEMS is a Set.of set, whose contains throws NullPointerException on null, so the key
        // must be non-null.
        return SYSTEMS.contains(dimension);
    }

    /**
     * Arguments follow DimensionType's record order: fixed time, sky light, ceiling, ultra-warm,
     * natural, coordinate scale, beds work, respawn anchors work, min y, height, logical height,
     * infiniburn tag, effects id, ambient light, monster settings. Every type here spans y -64 to
     * 319 (height 384) at coordinate scale 1 and uses its own id as effects location. Its monster
     * settings turn off piglin safety and raids, with a light test and block-light limit of 0.
     */
    public static void bootstrapType(BootstrapContext<DimensionType> context) {
        // An empty fixed time leaves the day cycle running. Mars, Io and Enceladus are registered
        // with the same arguments and differ only in effects id.
        context.register(MOON_TYPE, new DimensionType(
                OptionalLong.empty(), true, false, false, false, 1.0,
                false, false, -64, 384, 384, BlockTags.INFINIBURN_OVERWORLD,
                MOON_ID, 0.0F, new DimensionType.MonsterSettings(false, false, ConstantInt.of(0), 0)));
        context.register(MARS_TYPE, new DimensionType(
                OptionalLong.empty(), true, false, false, false, 1.0,
                false, false, -64, 384, 384, BlockTags.INFINIBURN_OVERWORLD,
                MARS_ID, 0.0F, new DimensionType.MonsterSettings(false, false, ConstantInt.of(0), 0)));
        // Venus differs from the moon only by a fixed time of 6000 ticks and the ultra-warm flag.
        context.register(VENUS_TYPE, new DimensionType(
                OptionalLong.of(6000L), true, false, true, false, 1.0,
                false, false, -64, 384, 384, BlockTags.INFINIBURN_OVERWORLD,
                VENUS_ID, 0.0F, new DimensionType.MonsterSettings(false, false, ConstantInt.of(0), 0)));
        context.register(IO_TYPE, new DimensionType(
                OptionalLong.empty(), true, false, false, false, 1.0,
                false, false, -64, 384, 384, BlockTags.INFINIBURN_OVERWORLD,
                IO_ID, 0.0F, new DimensionType.MonsterSettings(false, false, ConstantInt.of(0), 0)));
        context.register(ENCELADUS_TYPE, new DimensionType(
                OptionalLong.empty(), true, false, false, false, 1.0,
                false, false, -64, 384, 384, BlockTags.INFINIBURN_OVERWORLD,
                ENCELADUS_ID, 0.0F, new DimensionType.MonsterSettings(false, false, ConstantInt.of(0), 0)));
        // The star systems pin time at 6000 ticks like Venus, keep ultra-warm off, and set the
        // beds-work flag that every body leaves false.
        context.register(SOLAR_SYSTEM_TYPE, new DimensionType(
                OptionalLong.of(6000L), true, false, false, false, 1.0,
                true, false, -64, 384, 384, BlockTags.INFINIBURN_OVERWORLD,
                SOLAR_SYSTEM_ID, 0.0F, new DimensionType.MonsterSettings(false, false, ConstantInt.of(0), 0)));
        context.register(ALPHA_CENTAURI_TYPE, new DimensionType(
                OptionalLong.of(6000L), true, false, false, false, 1.0,
                true, false, -64, 384, 384, BlockTags.INFINIBURN_OVERWORLD,
                ALPHA_CENTAURI_ID, 0.0F, new DimensionType.MonsterSettings(false, false, ConstantInt.of(0), 0)));
        context.register(TRAPPIST_1_TYPE, new DimensionType(
                OptionalLong.of(6000L), true, false, false, false, 1.0,
                true, false, -64, 384, 384, BlockTags.INFINIBURN_OVERWORLD,
                TRAPPIST_1_ID, 0.0F, new DimensionType.MonsterSettings(false, false, ConstantInt.of(0), 0)));
    }

    /**
     * Builds the moon's settings inline, then calls the per-body helpers, so this one entry point
     * registers all five noise settings. The star systems need none because their stems are flat.
     */
    public static void bootstrapNoise(BootstrapContext<NoiseGeneratorSettings> context) {
        SurfaceRules.RuleSource regolith = SurfaceRules.state(ModBlocks.MOON_REGOLITH.get().defaultBlockState());
        SurfaceRules.RuleSource mareRegolith = SurfaceRules.state(ModBlocks.MARE_REGOLITH.get().defaultBlockState());
        SurfaceRules.RuleSource basalt = SurfaceRules.state(ModBlocks.MARE_BASALT.get().defaultBlockState());
        // Mare basalt band, measured from the floor: the surface depth plus a secondary range of
        // up to 24 blocks, reaching deeper than the regolith layers matched before it.
        SurfaceRules.ConditionSource basaltLayer = SurfaceRules.stoneDepthCheck(0, true, 24, CaveSurface.FLOOR);
        // SurfaceRules.sequence uses the first rule that yields a block, so order is priority.
        // Bedrock fades in over the bottom five blocks; everything else applies only above the
        // preliminary surface. In the maria, top and under-floor blocks become mare regolith and
        // the deeper band becomes basalt; elsewhere top and under-floor blocks become highland
        // regolith. Blocks no rule matches keep the default anorthosite.
        SurfaceRules.RuleSource rules = SurfaceRules.sequence(
                SurfaceRules.ifTrue(SurfaceRules.verticalGradient("bedrock_floor", VerticalAnchor.bottom(), VerticalAnchor.aboveBottom(5)),
                        SurfaceRules.state(Blocks.BEDROCK.defaultBlockState())),
                SurfaceRules.ifTrue(SurfaceRules.abovePreliminarySurface(),
                        SurfaceRules.sequence(
                                SurfaceRules.ifTrue(SurfaceRules.isBiome(MOON_MARIA),
                                        SurfaceRules.sequence(
                                                SurfaceRules.ifTrue(SurfaceRules.ON_FLOOR, mareRegolith),
                                                SurfaceRules.ifTrue(SurfaceRules.UNDER_FLOOR, mareRegolith),
                                                SurfaceRules.ifTrue(basaltLayer, basalt))),
                                SurfaceRules.ifTrue(SurfaceRules.ON_FLOOR, regolith),
                                SurfaceRules.ifTrue(SurfaceRules.UNDER_FLOOR, regolith))));
        // Every DensityFunctions.noise below has a y scale of 0, so it varies only across x and z
        // and the resulting height is a per-column value.
        HolderGetter<NormalNoise.NoiseParameters> noises = context.lookup(Registries.NOISE);
        /* Continentalness splits the moon into maria (low) and highlands (high); it also drives biome selection. */
        DensityFunction continents = DensityFunctions.flatCache(
                DensityFunctions.noise(noises.getOrThrow(Noises.CONTINENTALNESS), 0.8, 0.0));
        /* -1 deep in the maria, ramping to 0 where continentalness passes about -0.07. */
        DensityFunction slope = DensityFunctions.mul(DensityFunctions.constant(4.0), DensityFunctions.add(continents, DensityFunctions.constant(0.07))).clamp(-1.0, 0.0);
        /* 1 on the highlands, 0 in the maria, and the reverse. */
        DensityFunction nearness = DensityFunctions.add(DensityFunctions.constant(1.0), slope);
        // Complement of nearness: 1 in the maria, 0 on the highlands. Example: continentalness
        // -0.2 gives slope 4 * (-0.13) = -0.52, so nearness is 0.48 and farness 0.52.
        DensityFunction farness = DensityFunctions.mul(DensityFunctions.constant(-1.0), slope);
        // Erosion noise with amplitude 1.5 + 12.5 * nearness, which is 1.5 blocks in the maria and
        // 14 on the highlands.
        DensityFunction hills = DensityFunctions.mul(DensityFunctions.noise(noises.getOrThrow(Noises.EROSION), 3.0, 0.0), scaled(nearness, 1.5, 12.5));
        // Finer ridge noise whose amplitude rises from 1 in the maria to 4 on the highlands.
        DensityFunction bumps = DensityFunctions.mul(DensityFunctions.noise(noises.getOrThrow(Noises.RIDGE), 1.5, 0.0), scaled(nearness, 1.0, 3.0));
        // Massifs rise only where the temperature noise exceeds 0.45, scaled by up to 120 blocks
        // on full highland and absent in the maria. A noise of 0.6 on full highland gives 0.15 *
        // 120 = 18 blocks.
        DensityFunction massifs = DensityFunctions.mul(
                DensityFunctions.add(DensityFunctions.noise(noises.getOrThrow(Noises.TEMPERATURE), 2.5, 0.0), DensityFunctions.constant(-0.45)).clamp(0.0, 1.0),
                scaled(nearness, 0.0, 120.0));
        // 1 where the vegetation noise crosses zero, falling to 0 as its magnitude reaches 1; this
        // is the same shape that sharp builds.
        DensityFunction ridgeCrest = DensityFunctions.add(DensityFunctions.constant(1.0), DensityFunctions.mul(
                DensityFunctions.constant(-1.0), DensityFunctions.noise(noises.getOrThrow(Noises.VEGETATION), 2.0, 0.0).abs())).clamp(0.0, 1.0);
        // Three squarings raise the crest to the eighth power, which narrows the ridges: a crest
        // of 0.9 becomes about 0.43. The result scales up to 5 blocks in the maria and vanishes on
        // the highlands.
        DensityFunction wrinkles = DensityFunctions.mul(ridgeCrest.square().square().square(), scaled(farness, 0.0, 5.0));
        // Base 70 + 30 * slope is 40 in the maria and 70 on the highlands, plus up to 22 more
        // where continentalness is positive; the noise terms add on top. Example: continentalness
        // 0.5 gives 70 + 0 + 11 = 81 before noise. flatCache keeps one value per column instead of
        // recomputing the sum for each y.
        DensityFunction height = DensityFunctions.flatCache(DensityFunctions.add(DensityFunctions.add(
                scaled(slope, 70.0, 30.0),
                scaled(continents.clamp(0.0, 1.0), 0.0, 22.0)),
                DensityFunctions.add(DensityFunctions.add(hills, bumps), DensityFunctions.add(massifs, wrinkles))));
        /* Solid below the surface height, air above it. */
        DensityFunction density = DensityFunctions.add(
                DensityFunctions.yClampedGradient(-64, 320, 64.0, -320.0),
                height);
        DensityFunction zero = DensityFunctions.zero();
        // Router slots in order: barrier, fluid floodedness, fluid spread, lava, temperature,
        // vegetation, continents, erosion, depth, ridges, initial density, final density, three
        // vein slots. Only continents, which the biome source reads as continentalness, and the
        // two density slots are set. The zeroed climate slots fall inside the stems' full spans,
        // and depth 0 matches their point(0). The initial slot, used for the preliminary surface,
        // gets the raw density; the final slot gets the interpolated copy.
        NoiseRouter router = new NoiseRouter(zero, zero, zero, zero, zero, zero, continents, zero, zero, zero, density, DensityFunctions.interpolated(density), zero, zero, zero);
        // Fields in order: noise size (min y -64, height 384, size factors 1 and 2), default block
        // anorthosite, default fluid air, router, surface rules, no spawn targets, sea level -64,
        // mob generation disabled, and aquifers, ore veins and legacy random source off. With sea
        // level at the world's bottom, no position lies below it for the default fluid to fill.
        context.register(MOON_NOISE, new NoiseGeneratorSettings(NoiseSettings.create(-64, 384, 1, 2), ModBlocks.ANORTHOSITE.get().defaultBlockState(), Blocks.AIR.defaultBlockState(), router, rules, java.util.List.of(), -64, true, false, false, false));
        // The order of these four calls does not matter: each registers its own key and reads only
        // the noise registry.
        marsNoise(context);
        venusNoise(context);
        ioNoise(context);
        enceladusNoise(context);
    }

    // ----------------------- Mars ---------------------------------------
    private static void marsNoise(BootstrapContext<NoiseGeneratorSettings> context) {
        SurfaceRules.RuleSource regolith = SurfaceRules.state(ModBlocks.MARS_REGOLITH.get().defaultBlockState());
        SurfaceRules.RuleSource dust = SurfaceRules.state(ModBlocks.MARS_DUST.get().defaultBlockState());
        SurfaceRules.RuleSource sand = SurfaceRules.state(ModBlocks.MARS_SAND.get().defaultBlockState());
        SurfaceRules.RuleSource basalt = SurfaceRules.state(ModBlocks.MARS_BASALT.get().defaultBlockState());
        SurfaceRules.RuleSource permafrost = SurfaceRules.state(ModBlocks.MARS_PERMAFROST.get().defaultBlockState());
        /* Vanilla noise parameters reused for surface patches; the names are the Overworld's. */
        SurfaceRules.ConditionSource dusty = SurfaceRules.noiseCondition(Noises.CALCITE, 0.12);
        // dusty holds where the calcite noise exceeds 0.12; dark holds where the gravel noise lies
        // between -1.0 and -0.3. The two come from different noises and can overlap, and rule
        // order then decides.
        SurfaceRules.ConditionSource dark = SurfaceRules.noiseCondition(Noises.GRAVEL, -1.0, -0.3);
        // First match wins, so steep faces become basalt before any biome rule is tried. In the
        // dunes, sand fills the surface depth plus up to 6 more blocks; if that depth check fails
        // the dune rule yields nothing and the generic rules apply. Top blocks get dust, then dark
        // sand, else regolith; under-floor blocks get dust or regolith. Lowland permafrost only
        // appears below the layer these rules already claimed, within an extra range of up to 8
        // blocks.
        SurfaceRules.RuleSource rules = SurfaceRules.sequence(
                SurfaceRules.ifTrue(SurfaceRules.verticalGradient("bedrock_floor", VerticalAnchor.bottom(), VerticalAnchor.aboveBottom(5)),
                        SurfaceRules.state(Blocks.BEDROCK.defaultBlockState())),
                SurfaceRules.ifTrue(SurfaceRules.abovePreliminarySurface(),
                        SurfaceRules.sequence(
                                /* Steep slopes show bare basalt. */
                                SurfaceRules.ifTrue(SurfaceRules.steep(), basalt),
                                SurfaceRules.ifTrue(SurfaceRules.isBiome(MARS_DUNES),
                                        SurfaceRules.ifTrue(SurfaceRules.stoneDepthCheck(0, true, 6, CaveSurface.FLOOR), sand)),
                                SurfaceRules.ifTrue(SurfaceRules.ON_FLOOR, SurfaceRules.sequence(
                                        SurfaceRules.ifTrue(dusty, dust),
                                        SurfaceRules.ifTrue(dark, sand),
                                        regolith)),
                                SurfaceRules.ifTrue(SurfaceRules.UNDER_FLOOR, SurfaceRules.sequence(
                                        SurfaceRules.ifTrue(dusty, dust),
                                        regolith)),
                                SurfaceRules.ifTrue(SurfaceRules.isBiome(MARS_LOWLANDS),
                                        SurfaceRules.ifTrue(SurfaceRules.stoneDepthCheck(0, true, 8, CaveSurface.FLOOR), permafrost)))));
        HolderGetter<NormalNoise.NoiseParameters> noises = context.lookup(Registries.NOISE);
        // This field also feeds the router's continents slot, so the stem's lowland and highland
        // split follows the same field as the terrain. The dichotomy below climbs from 0 at
        // continentalness -0.125 to 1 at 0.125; at exactly 0 it is 0.5, where the stem's split
        // sits.
        DensityFunction continents = DensityFunctions.flatCache(
                DensityFunctions.noise(noises.getOrThrow(Noises.CONTINENTALNESS), 0.6, 0.0));
        /* 0 in the lowlands, 1 in the highlands. */
        DensityFunction dichotomy = DensityFunctions.add(DensityFunctions.constant(0.5),
                DensityFunctions.mul(DensityFunctions.constant(4.0), continents)).clamp(0.0, 1.0);
        /* Dune fields: the raw noise selects the dune biome, the mask limits dune crests to it. */
        DensityFunction dune = DensityFunctions.flatCache(DensityFunctions.noise(noises.getOrThrow(Noises.VEGETATION), 1.0, 0.0));
        // The dune mask is 0 while the vegetation noise is at or below 0.45 and reaches 1 at
        // 0.575, so crests fade in across the edge of the dune biome. Example: a noise of 0.5
        // gives -3.6 + 4 = 0.4.
        DensityFunction dunes = DensityFunctions.add(DensityFunctions.constant(-3.6), DensityFunctions.mul(DensityFunctions.constant(8.0), dune)).clamp(0.0, 1.0);
        // clamp(1 - |ridge|, 0, 1) at xz scale 6, then cubed to narrow it: 0.8 becomes 0.512.
        DensityFunction crests = DensityFunctions.add(DensityFunctions.constant(1.0), DensityFunctions.mul(DensityFunctions.constant(-1.0),
                DensityFunctions.noise(noises.getOrThrow(Noises.RIDGE), 6.0, 0.0).abs())).clamp(0.0, 1.0).cube();
        // Dunes reach their full 7 blocks only where crest and mask are both 1.
        DensityFunction duneHeight = DensityFunctions.mul(DensityFunctions.mul(DensityFunctions.constant(7.0), crests), dunes);
        // Hill amplitude grows from 2 blocks in the lowlands to 12 in the highlands.
        DensityFunction hills = DensityFunctions.mul(DensityFunctions.noise(noises.getOrThrow(Noises.EROSION), 2.5, 0.0), scaled(dichotomy, 2.0, 10.0));
        // Ridge bumps with a fixed amplitude of 2 everywhere.
        DensityFunction bumps = DensityFunctions.mul(DensityFunctions.constant(2.0), DensityFunctions.noise(noises.getOrThrow(Noises.RIDGE), 1.5, 0.0));
        /* Large shield volcanoes where the temperature noise peaks. */
        DensityFunction shields = DensityFunctions.mul(DensityFunctions.constant(380.0),
                DensityFunctions.add(DensityFunctions.noise(noises.getOrThrow(Noises.TEMPERATURE), 0.5, 0.0), DensityFunctions.constant(-0.45)).clamp(0.0, 0.5).square());
        /* Canyons follow the zero crossings of a low-frequency ridge noise, masked to some regions. */
        DensityFunction canyonShape = scaled(DensityFunctions.noise(noises.getOrThrow(Noises.RIDGE), 0.35, 0.0).abs(), 1.0, -20.0).clamp(0.0, 1.0).square();
        // canyonShape, from 1 - 20|n|, is non-zero only where the ridge noise magnitude is below
        // 0.05, peaking at its zero crossing. canyonMask, from -0.8 + 4n, is 0 for noise at or
        // below 0.2 and 1 from 0.45 up.
        DensityFunction canyonMask = scaled(DensityFunctions.noise(noises.getOrThrow(Noises.CONTINENTALNESS), 2.3, 0.0), -0.8, 4.0).clamp(0.0, 1.0);
        // Canyons cut up to 40 blocks deep where shape and mask are both 1.
        DensityFunction canyons = DensityFunctions.mul(DensityFunctions.constant(-40.0), DensityFunctions.mul(canyonShape, canyonMask));
        // Base 48 + 32 * dichotomy runs from 48 in the lowlands to 80 in the highlands. Shields
        // add 380 * clamp(t - 0.45, 0, 0.5)^2, at most 95 blocks; a temperature noise of 0.65
        // gives 380 * 0.04 = 15.2. All terms are summed, so a canyon can cut through a shield or a
        // dune field.
        DensityFunction height = DensityFunctions.flatCache(DensityFunctions.add(DensityFunctions.add(
                scaled(dichotomy, 48.0, 32.0),
                DensityFunctions.add(hills, bumps)),
                DensityFunctions.add(DensityFunctions.add(shields, duneHeight), canyons)));
        // The gradient maps y=-64 to 64 and y=320 to -320, exactly -1 per block, so it equals -y
        // and density is height - y. With height 60, y=59 gives 1 (solid) and y=61 gives -1 (air).
        // The moon and Venus use the same construction.
        DensityFunction density = DensityFunctions.add(
                DensityFunctions.yClampedGradient(-64, 320, 64.0, -320.0),
                height);
        DensityFunction zero = DensityFunctions.zero();
        // Unlike the moon, the vegetation slot carries the dune noise, which the biome source
        // reads as humidity. That is how the stem's humidity span above 0.45 selects MARS_DUNES.
        NoiseRouter router = new NoiseRouter(zero, zero, zero, zero, zero, dune, continents, zero, zero, zero, density, DensityFunctions.interpolated(density), zero, zero, zero);
        // Same settings as the moon except the default block, Mars basalt, which stays wherever no
        // surface rule matches.
        context.register(MARS_NOISE, new NoiseGeneratorSettings(
                NoiseSettings.create(-64, 384, 1, 2),
                ModBlocks.MARS_BASALT.get().defaultBlockState(),
                Blocks.AIR.defaultBlockState(),
                router, rules, java.util.List.of(), -64, true, false, false, false));
    }

    // ------------------------- Venus ------------------------------
    private static void venusNoise(BootstrapContext<NoiseGeneratorSettings> context) {
        SurfaceRules.RuleSource regolith = SurfaceRules.state(ModBlocks.VENUS_REGOLITH.get().defaultBlockState());
        SurfaceRules.RuleSource basalt = SurfaceRules.state(ModBlocks.VENUS_BASALT.get().defaultBlockState());
        // Holds where the gravel noise exceeds 0.25.
        SurfaceRules.ConditionSource patchy = SurfaceRules.noiseCondition(Noises.GRAVEL, 0.25);
        // Steep faces become basalt. On the tessera only top blocks inside patchy regions become
        // regolith; other tessera blocks match nothing and keep the default basalt. The plains get
        // regolith through the surface depth plus up to 2 more blocks.
        SurfaceRules.RuleSource rules = SurfaceRules.sequence(
                SurfaceRules.ifTrue(SurfaceRules.verticalGradient("bedrock_floor", VerticalAnchor.bottom(), VerticalAnchor.aboveBottom(5)),
                        SurfaceRules.state(Blocks.BEDROCK.defaultBlockState())),
                SurfaceRules.ifTrue(SurfaceRules.abovePreliminarySurface(),
                        SurfaceRules.sequence(
                                SurfaceRules.ifTrue(SurfaceRules.steep(), basalt),
                                SurfaceRules.ifTrue(SurfaceRules.isBiome(VENUS_TESSERA),
                                        SurfaceRules.ifTrue(patchy, SurfaceRules.ifTrue(SurfaceRules.ON_FLOOR, regolith))),
                                SurfaceRules.ifTrue(SurfaceRules.isBiome(VENUS_PLAINS),
                                        SurfaceRules.ifTrue(SurfaceRules.stoneDepthCheck(0, true, 2, CaveSurface.FLOOR), regolith)))));
        HolderGetter<NormalNoise.NoiseParameters> noises = context.lookup(Registries.NOISE);
        /* Tessera highlands where continentalness is high, lava plains elsewhere. */
        DensityFunction continents = DensityFunctions.flatCache(
                DensityFunctions.noise(noises.getOrThrow(Noises.CONTINENTALNESS), 0.5, 0.0));
        // Tessera weight is 0 for continentalness at or below 0.3 and 1 from 0.5 up. The stem
        // switches to VENUS_TESSERA at 0.32, where the weight is 0.1; lowland is the complement.
        DensityFunction tessera = DensityFunctions.add(DensityFunctions.constant(-1.5),
                DensityFunctions.mul(DensityFunctions.constant(5.0), continents)).clamp(0.0, 1.0);
        DensityFunction lowland = DensityFunctions.add(DensityFunctions.constant(1.0),
                DensityFunctions.mul(DensityFunctions.constant(-1.0), tessera));
        // Broad erosion noise at xz scale 0.8, multiplied by 4, that raises or lowers the whole
        // surface.
        DensityFunction swell = DensityFunctions.mul(DensityFunctions.constant(4.0),
                DensityFunctions.noise(noises.getOrThrow(Noises.EROSION), 0.8, 0.0));
        /* Wrinkle ridges on the plains. */
        DensityFunction wrinkles = DensityFunctions.mul(sharp(noises, Noises.RIDGE, 3.0).square().square(), scaled(lowland, 0.0, 3.0));
        /* Intersecting folds on the tessera. */
        DensityFunction folds = DensityFunctions.add(DensityFunctions.mul(DensityFunctions.constant(14.0),
                sharp(noises, Noises.VEGETATION, 4.0).square().square()),
                DensityFunctions.mul(DensityFunctions.constant(9.0), sharp(noises, Noises.RIDGE, 5.5).cube()));
        // Tessera terrain rises 30 blocks plus folds of up to 14 + 9 = 23, all weighted by the
        // tessera mask so it blends into the plains.
        DensityFunction tesseraHeight = DensityFunctions.mul(tessera, DensityFunctions.add(DensityFunctions.constant(30.0), folds));
        // Shields add 300 * clamp(t - 0.5, 0, 0.5)^2, at most 75 blocks; a temperature noise of
        // 0.7 gives 300 * 0.04 = 12.
        DensityFunction shields = DensityFunctions.mul(DensityFunctions.constant(300.0), DensityFunctions.add(DensityFunctions.noise(noises.getOrThrow(Noises.TEMPERATURE), 0.4, 0.0), DensityFunctions.constant(-0.5)).clamp(0.0, 0.5).square());
        /* Narrow channels cut into the plains, only inside the masked regions. */
        DensityFunction canalMask = scaled(DensityFunctions.noise(noises.getOrThrow(Noises.ICE), 0.3, 0.0), 0.6, 4.0).clamp(0.0, 1.0);
        // The canal mask is 0 for ice noise at or below -0.15 and 1 from 0.1 up. The profile
        // clamp(2 - 70|n|, 0, 1) is 1 where |n| is at most 1/70 and 0 beyond 2/70, giving narrow
        // cuts 6 blocks deep. Multiplying by lowland fades them out on the tessera.
        DensityFunction canals = DensityFunctions.mul(DensityFunctions.constant(-6.0),
                DensityFunctions.mul(DensityFunctions.mul(lowland, canalMask),
                        scaled(DensityFunctions.noise(noises.getOrThrow(Noises.RIDGE), 0.12, 0.0).abs(), 2.0, -70.0).clamp(0.0, 1.0)));
        // Plains without features sit at 60 plus swell; the other terms are added on top.
        DensityFunction height = DensityFunctions.flatCache(DensityFunctions.add(DensityFunctions.add(
                DensityFunctions.constant(60.0),
                swell),
                DensityFunctions.add(DensityFunctions.add(wrinkles, tesseraHeight),
                DensityFunctions.add(shields, canals))));
        DensityFunction density = DensityFunctions.add(
                DensityFunctions.yClampedGradient(-64, 320, 64.0, -320.0),
                height);
        DensityFunction zero = DensityFunctions.zero();
        // Same slots as the moon: only continents and the two density slots are set.
        NoiseRouter router = new NoiseRouter(zero, zero, zero, zero, zero, zero, continents, zero, zero, zero, density, DensityFunctions.interpolated(density), zero, zero, zero);
        context.register(VENUS_NOISE, new NoiseGeneratorSettings(
                NoiseSettings.create(-64, 384, 1, 2),
                ModBlocks.VENUS_BASALT.get().defaultBlockState(),
                Blocks.AIR.defaultBlockState(),
                router, rules, java.util.List.of(), -64, true, false, false, false));
    }

    // ------------------------- Io ---------------------------------------
    private static void ioNoise(BootstrapContext<NoiseGeneratorSettings> context) {
        SurfaceRules.RuleSource sulfur = SurfaceRules.state(ModBlocks.IO_SULFUR.get().defaultBlockState());
        // Top and under-floor blocks become sulfur; everything below keeps the default Io basalt.
        SurfaceRules.RuleSource rules = SurfaceRules.sequence(
                SurfaceRules.ifTrue(SurfaceRules.verticalGradient("bedrock_floor", VerticalAnchor.bottom(), VerticalAnchor.aboveBottom(5)),
                        SurfaceRules.state(Blocks.BEDROCK.defaultBlockState())),
                SurfaceRules.ifTrue(SurfaceRules.abovePreliminarySurface(),
                        SurfaceRules.sequence(
                                SurfaceRules.ifTrue(SurfaceRules.ON_FLOOR, sulfur),
                                SurfaceRules.ifTrue(SurfaceRules.UNDER_FLOOR, sulfur))));
        /* IoDensity gives both the terrain density and, in the continentalness slot, the biome selector. */
        DensityFunction.NoiseHolder seed = new DensityFunction.NoiseHolder(
                context.lookup(Registries.NOISE).getOrThrow(IoDensity.SEED_NOISE));
        DensityFunction density = new IoDensity(seed, false);
        DensityFunction zero = DensityFunctions.zero();
        // The same IoDensity instance fills both the initial and final density slots with no
        // interpolated wrapper, unlike the moon, Mars and Venus. A second instance built with true
        // fills the continents slot. Both share the one noise holder.
        NoiseRouter router = new NoiseRouter(zero, zero, zero, zero, zero, zero, new IoDensity(seed, true), zero, zero, zero, density, density, zero, zero, zero);
        context.register(IO_NOISE, new NoiseGeneratorSettings(
                NoiseSettings.create(-64, 384, 1, 2),
                ModBlocks.IO_BASALT.get().defaultBlockState(),
                Blocks.AIR.defaultBlockState(),
                router, rules, java.util.List.of(), -64, true, false, false, false));
    }

    // --------------------- Enceladus ---------------------------------------
    private static void enceladusNoise(BootstrapContext<NoiseGeneratorSettings> context) {
        // After bedrock and EnceladusSurfaceRule.INSTANCE, these rules are not wrapped in
        // abovePreliminarySurface, so they select by height alone. Positions that match none of
        // them keep the default deep ice.
        SurfaceRules.RuleSource rules = SurfaceRules.sequence(
                SurfaceRules.ifTrue(SurfaceRules.verticalGradient("bedrock_floor", VerticalAnchor.bottom(), VerticalAnchor.aboveBottom(5)),
                        SurfaceRules.state(Blocks.BEDROCK.defaultBlockState())),
                EnceladusSurfaceRule.INSTANCE,
                /* Serpentinite below y=-15. */
                SurfaceRules.ifTrue(SurfaceRules.not(SurfaceRules.yBlockCheck(VerticalAnchor.absolute(-15), 0)),
                        SurfaceRules.state(ModBlocks.SERPENTINITE.get().defaultBlockState())),
                /* Ice in the upper shell, fading in between y=56 and y=72. */
                SurfaceRules.ifTrue(SurfaceRules.not(SurfaceRules.verticalGradient("enceladus_deep_ice", VerticalAnchor.absolute(56), VerticalAnchor.absolute(72))),
                        SurfaceRules.state(ModBlocks.ENCELADUS_ICE.get().defaultBlockState())));

        DensityFunction.NoiseHolder seed = new DensityFunction.NoiseHolder(
                context.lookup(Registries.NOISE).getOrThrow(EnceladusDensity.SEED_NOISE));
        DensityFunction density = new EnceladusDensity(seed, false);
        DensityFunction zero = DensityFunctions.zero();
        // The depth slot holds a gradient from 1 at y=-8 to -1 at y=8, so depth is -y/8 between
        // them. ENCELADUS_OCEAN's depth span starts at 0.5, which the gradient reaches at y=-4. As
        // with Io, one EnceladusDensity fills both density slots and a second, built with true,
        // fills continents.
        NoiseRouter router = new NoiseRouter(zero, zero, zero, zero, zero, zero, new EnceladusDensity(seed, true), zero, DensityFunctions.yClampedGradient(-8, 8, 1.0, -1.0), zero, density, density, zero, zero, zero);
        // Unlike the other bodies, sea level is 0 and the default fluid is water. With aquifers
        // off, open space below y=0 fills with water; the default block is deep ice.
        context.register(ENCELADUS_NOISE, new NoiseGeneratorSettings(
                NoiseSettings.create(-64, 384, 1, 2),
                ModBlocks.ENCELADUS_DEEP_ICE.get().defaultBlockState(),
                Blocks.WATER.defaultBlockState(),
                router, rules, java.util.List.of(), 0, true, false, false, false));
    }

    /** clamp(1 - |noise|, 0, 1): peaks where the noise crosses zero. */
    private static DensityFunction sharp(HolderGetter<NormalNoise.NoiseParameters> noises, ResourceKey<NormalNoise.NoiseParameters> noise, double scale) {
        // Example: a noise of 0.3 gives 0.7, and any magnitude of 1 or more gives 0. scale is the
        // xz scale; the y scale of 0 keeps the result 2D.
        return DensityFunctions.add(DensityFunctions.constant(1.0), DensityFunctions.mul(
                DensityFunctions.constant(-1.0),
                DensityFunctions.noise(noises.getOrThrow(noise), scale, 0.0).abs())).clamp(0.0, 1.0);
    }

    /** A constant plus a constant times a function: offset + factor * function. */
    private static DensityFunction scaled(DensityFunction function, double offset, double factor) {
        // Used for amplitudes and for ramps: scaled(nearness, 1.5, 12.5) is 1.5 at nearness 0 and
        // 14 at nearness 1.
        return DensityFunctions.add(DensityFunctions.constant(offset), DensityFunctions.mul(DensityFunctions.constant(factor), function));
    }

    /**
     * No precipitation, sky and fog colour 0, no mob spawns, and one placed feature in the
     * local-modifications step. Each call builds a new Biome, so the three Io keys get equal but
     * separate entries.
     */
    private static net.minecraft.world.level.biome.Biome ioBiome(BootstrapContext<net.minecraft.world.level.biome.Biome> context) {
        BiomeGenerationSettings.Builder generation = new BiomeGenerationSettings.Builder(context.lookup(Registries.PLACED_FEATURE), context.lookup(Registries.CONFIGURED_CARVER));
        generation.addFeature(GenerationStep.Decoration.LOCAL_MODIFICATIONS, context.lookup(Registries.PLACED_FEATURE).getOrThrow(ModPlacedFeatures.IO_SURFACE_PLACED_KEY));
        return new net.minecraft.world.level.biome.Biome.BiomeBuilder()
                .hasPrecipitation(false).temperature(0.5F).downfall(0.0F)
                .specialEffects(new BiomeSpecialEffects.Builder().skyColor(0).fogColor(0).waterColor(0x3F76E4).waterFogColor(0x050533).build())
                .mobSpawnSettings(new MobSpawnSettings.Builder().build())
                .generationSettings(generation.build()).build();
    }

    /**
     * Same shape as ioBiome but with no features and its own water colours.
     */
    private static net.minecraft.world.level.biome.Biome enceladusBiome(BootstrapContext<net.minecraft.world.level.biome.Biome> context) {
        BiomeGenerationSettings.Builder generation = new BiomeGenerationSettings.Builder(context.lookup(Registries.PLACED_FEATURE), context.lookup(Registries.CONFIGURED_CARVER));
        return new net.minecraft.world.level.biome.Biome.BiomeBuilder()
                .hasPrecipitation(false).temperature(0.5F).downfall(0.0F)
                .specialEffects(new BiomeSpecialEffects.Builder().skyColor(0).fogColor(0).waterColor(0x2F6CA8).waterFogColor(0x04122A).build())
                .mobSpawnSettings(new MobSpawnSettings.Builder().build())
                .generationSettings(generation.build()).build();
    }

    /**
     * Both moon keys use this biome, so maria and highlands differ only through the surface rules
     * and terrain keyed on biome and continentalness.
     */
    private static net.minecraft.world.level.biome.Biome moonBiome(BootstrapContext<net.minecraft.world.level.biome.Biome> context) {
        BiomeGenerationSettings.Builder generation = new BiomeGenerationSettings.Builder(context.lookup(Registries.PLACED_FEATURE), context.lookup(Registries.CONFIGURED_CARVER));
        generation.addFeature(GenerationStep.Decoration.LOCAL_MODIFICATIONS, context.lookup(Registries.PLACED_FEATURE).getOrThrow(ModPlacedFeatures.LUNAR_SURFACE_PLACED_KEY));
        return new net.minecraft.world.level.biome.Biome.BiomeBuilder()
                .hasPrecipitation(false)
                .temperature(0.5F)
                .downfall(0.0F)
                .specialEffects(new BiomeSpecialEffects.Builder().skyColor(0).fogColor(0).waterColor(0x3F76E4).waterFogColor(0x050533).build())
                .mobSpawnSettings(new MobSpawnSettings.Builder().build())
                .generationSettings(generation.build())
                .build();
    }

    // Mars
    private static net.minecraft.world.level.biome.Biome marsBiome(BootstrapContext<net.minecraft.world.level.biome.Biome> context) {
        // Adds the Mars surface feature and gives sky and fog the same non-zero colour.
        BiomeGenerationSettings.Builder generation = new BiomeGenerationSettings.Builder(context.lookup(Registries.PLACED_FEATURE), context.lookup(Registries.CONFIGURED_CARVER));
        generation.addFeature(GenerationStep.Decoration.LOCAL_MODIFICATIONS, context.lookup(Registries.PLACED_FEATURE).getOrThrow(ModPlacedFeatures.MARS_SURFACE_PLACED_KEY));
        return new net.minecraft.world.level.biome.Biome.BiomeBuilder()
                .hasPrecipitation(false).temperature(0.5F).downfall(0.0F)
                .specialEffects(new BiomeSpecialEffects.Builder().skyColor(0xCCA175).fogColor(0xCCA175).waterColor(0x3F76E4).waterFogColor(0x050533).build())
                .mobSpawnSettings(new MobSpawnSettings.Builder().build())
                .generationSettings(generation.build()).build();
    }

    /**
     * Adds two features in the local-modifications step, surface then craters in that order; this
     * is the only biome here with temperature 2.0.
     */
    private static net.minecraft.world.level.biome.Biome venusBiome(BootstrapContext<net.minecraft.world.level.biome.Biome> context) {
        BiomeGenerationSettings.Builder generation = new BiomeGenerationSettings.Builder(context.lookup(Registries.PLACED_FEATURE), context.lookup(Registries.CONFIGURED_CARVER));
        generation.addFeature(GenerationStep.Decoration.LOCAL_MODIFICATIONS, context.lookup(Registries.PLACED_FEATURE).getOrThrow(ModPlacedFeatures.VENUS_SURFACE_PLACED_KEY));
        generation.addFeature(GenerationStep.Decoration.LOCAL_MODIFICATIONS, context.lookup(Registries.PLACED_FEATURE).getOrThrow(ModPlacedFeatures.VENUS_CRATERS_PLACED_KEY));
        return new net.minecraft.world.level.biome.Biome.BiomeBuilder()
                .hasPrecipitation(false).temperature(2.0F).downfall(0.0F)
                .specialEffects(new BiomeSpecialEffects.Builder().skyColor(0xD8A257).fogColor(0xC48A45).waterColor(0x3F76E4).waterFogColor(0x050533).build())
                .mobSpawnSettings(new MobSpawnSettings.Builder().build())
                .generationSettings(generation.build()).build();
    }

    /**
     * Registers every biome key that the stems and surface rules name, calling a helper once per
     * key. SPACE is built inline with no features at all.
     */
    public static void bootstrapBiomes(BootstrapContext<net.minecraft.world.level.biome.Biome> context) {
        context.register(VENUS_PLAINS, venusBiome(context));
        context.register(VENUS_TESSERA, venusBiome(context));
        context.register(IO_PLAINS, ioBiome(context));
        context.register(IO_MOUNTAINS, ioBiome(context));
        context.register(IO_PATERAE, ioBiome(context));
        context.register(ENCELADUS_PLAINS, enceladusBiome(context));
        context.register(ENCELADUS_SULCI, enceladusBiome(context));
        context.register(ENCELADUS_OCEAN, enceladusBiome(context));
        context.register(MARS_LOWLANDS, marsBiome(context));
        context.register(MARS_HIGHLANDS, marsBiome(context));
        context.register(MARS_DUNES, marsBiome(context));
        context.register(MOON_HIGHLANDS, moonBiome(context));
        context.register(MOON_MARIA, moonBiome(context));
        context.register(SPACE, new net.minecraft.world.level.biome.Biome.BiomeBuilder()
                .hasPrecipitation(false).temperature(0.5F).downfall(0.0F)
                .specialEffects(new BiomeSpecialEffects.Builder().skyColor(0).fogColor(0).waterColor(0x3F76E4).waterFogColor(0x050533).build())
                .mobSpawnSettings(new MobSpawnSettings.Builder().build())
                .generationSettings(new BiomeGenerationSettings.Builder(context.lookup(Registries.PLACED_FEATURE), context.lookup(Registries.CONFIGURED_CARVER)).build())
                .build());
    }

    /**
     * Each body's stem pairs its dimension type with a NoiseBasedChunkGenerator whose multi-noise
     * biome source picks among that body's biomes by climate point. Climate.parameters takes
     * temperature, humidity, continentalness, erosion, depth, weirdness and offset; the routers
     * leave most slots at 0, so only spans that differ from land decide.
     */
    public static void bootstrapStem(BootstrapContext<LevelStem> context) {
        HolderGetter<net.minecraft.world.level.biome.Biome> biomes = context.lookup(Registries.BIOME);
        // Covers the full -1 to 1 range, so a value from a zeroed router slot always falls inside
        // it.
        Climate.Parameter land = Climate.Parameter.span(-1.0F, 1.0F);
        // Maria below continentalness -0.19, highlands above. The terrain ramp spans -0.32 to
        // -0.07, so at the boundary slope is -0.48 and base height 70 - 14.4 = 55.6.
        Climate.ParameterList<Holder<net.minecraft.world.level.biome.Biome>> parameters = new Climate.ParameterList<>(List.of(
                Pair.of(Climate.parameters(land, land, Climate.Parameter.span(-1.2F, -0.19F), land, Climate.Parameter.point(0.0F), land, 0.0F), biomes.getOrThrow(MOON_MARIA)),
                Pair.of(Climate.parameters(land, land, Climate.Parameter.span(-0.19F, 1.0F), land, Climate.Parameter.point(0.0F), land, 0.0F), biomes.getOrThrow(MOON_HIGHLANDS))));
        context.register(MOON_STEM, new LevelStem(
                context.lookup(Registries.DIMENSION_TYPE).getOrThrow(MOON_TYPE),
                new NoiseBasedChunkGenerator(MultiNoiseBiomeSource.createFromList(parameters), context.lookup(Registries.NOISE_SETTINGS).getOrThrow(MOON_NOISE))));
        // Dunes take humidity (the dune noise) above 0.45 at any continentalness. Below that,
        // continentalness 0, where dichotomy is 0.5, separates lowlands from highlands.
        Climate.Parameter dry = Climate.Parameter.span(-1.0F, 0.45F);
        Climate.ParameterList<Holder<net.minecraft.world.level.biome.Biome>> mars = new Climate.ParameterList<>(List.of(
                Pair.of(Climate.parameters(land, Climate.Parameter.span(0.45F, 1.0F), land, land, Climate.Parameter.point(0.0F), land, 0.0F), biomes.getOrThrow(MARS_DUNES)),
                Pair.of(Climate.parameters(land, dry, Climate.Parameter.span(-1.2F, 0.0F),  land, Climate.Parameter.point(0.0F), land, 0.0F), biomes.getOrThrow(MARS_LOWLANDS)),
                Pair.of(Climate.parameters(land, dry, Climate.Parameter.span(0.0F,   1.2F), land, Climate.Parameter.point(0.0F), land, 0.0F), biomes.getOrThrow(MARS_HIGHLANDS))));
        context.register(MARS_STEM, new LevelStem(
                context.lookup(Registries.DIMENSION_TYPE).getOrThrow(MARS_TYPE),
                new NoiseBasedChunkGenerator(MultiNoiseBiomeSource.createFromList(mars), context.lookup(Registries.NOISE_SETTINGS).getOrThrow(MARS_NOISE))));
        // Plains below continentalness 0.32, tessera above.
        Climate.ParameterList<Holder<net.minecraft.world.level.biome.Biome>> venus = new Climate.ParameterList<>(List.of(
                Pair.of(Climate.parameters(land, land, Climate.Parameter.span(-1.2F, 0.32F), land, Climate.Parameter.point(0.0F), land, 0.0F), biomes.getOrThrow(VENUS_PLAINS)),
                Pair.of(Climate.parameters(land, land, Climate.Parameter.span(0.32F, 1.2F), land, Climate.Parameter.point(0.0F), land, 0.0F), biomes.getOrThrow(VENUS_TESSERA))));
        context.register(VENUS_STEM, new LevelStem(
                context.lookup(Registries.DIMENSION_TYPE).getOrThrow(VENUS_TYPE),
                new NoiseBasedChunkGenerator(MultiNoiseBiomeSource.createFromList(venus), context.lookup(Registries.NOISE_SETTINGS).getOrThrow(VENUS_NOISE))));
        // Three continentalness bands split at -0.5 and 0.5, with paterae lowest and mountains
        // highest.
        Climate.ParameterList<Holder<net.minecraft.world.level.biome.Biome>> io = new Climate.ParameterList<>(List.of(
                Pair.of(Climate.parameters(land, land, Climate.Parameter.span(-1.5F, -0.5F), land, Climate.Parameter.point(0.0F), land, 0.0F), biomes.getOrThrow(IO_PATERAE)),
                Pair.of(Climate.parameters(land, land, Climate.Parameter.span(-0.5F,  0.5F), land, Climate.Parameter.point(0.0F), land, 0.0F), biomes.getOrThrow(IO_PLAINS)),
                Pair.of(Climate.parameters(land, land, Climate.Parameter.span(0.5F,   1.5F), land, Climate.Parameter.point(0.0F), land, 0.0F), biomes.getOrThrow(IO_MOUNTAINS))));
        context.register(IO_STEM, new LevelStem(
                context.lookup(Registries.DIMENSION_TYPE).getOrThrow(IO_TYPE),
                new NoiseBasedChunkGenerator(MultiNoiseBiomeSource.createFromList(io), context.lookup(Registries.NOISE_SETTINGS).getOrThrow(IO_NOISE))));
        // surface covers depth -1.5 to 0.5 for the two surface biomes, with sulci above
        // continentalness 0.5. The ocean takes depth 0.5 to 1.5 at any continentalness.
        Climate.Parameter surface = Climate.Parameter.span(-1.5F, 0.5F);
        Climate.ParameterList<Holder<net.minecraft.world.level.biome.Biome>> enceladus = new Climate.ParameterList<>(List.of(
                Pair.of(Climate.parameters(land, land, Climate.Parameter.span(-0.5F, 0.5F), land, surface, land, 0.0F), biomes.getOrThrow(ENCELADUS_PLAINS)),
                Pair.of(Climate.parameters(land, land, Climate.Parameter.span(0.5F, 1.5F), land, surface, land, 0.0F), biomes.getOrThrow(ENCELADUS_SULCI)),
                Pair.of(Climate.parameters(land, land, Climate.Parameter.span(-1.5F, 1.5F), land, Climate.Parameter.span(0.5F,  1.5F), land, 0.0F), biomes.getOrThrow(ENCELADUS_OCEAN))));
        context.register(ENCELADUS_STEM, new LevelStem(
                context.lookup(Registries.DIMENSION_TYPE).getOrThrow(ENCELADUS_TYPE),
                new NoiseBasedChunkGenerator(MultiNoiseBiomeSource.createFromList(enceladus), context.lookup(Registries.NOISE_SETTINGS).getOrThrow(ENCELADUS_NOISE))));
        // A flat generator with no layers added here, an empty structure-set override, no lakes,
        // and biome SPACE. All three star systems use identical settings and differ only in
        // dimension type.
        context.register(SOLAR_SYSTEM_STEM, new LevelStem(
                context.lookup(Registries.DIMENSION_TYPE).getOrThrow(SOLAR_SYSTEM_TYPE),
                new FlatLevelSource(new FlatLevelGeneratorSettings(Optional.of(HolderSet.direct()), biomes.getOrThrow(SPACE), java.util.List.of()))));
        context.register(ALPHA_CENTAURI_STEM, new LevelStem(
                context.lookup(Registries.DIMENSION_TYPE).getOrThrow(ALPHA_CENTAURI_TYPE),
                new FlatLevelSource(new FlatLevelGeneratorSettings(Optional.of(HolderSet.direct()), biomes.getOrThrow(SPACE), java.util.List.of()))));
        context.register(TRAPPIST_1_STEM, new LevelStem(
                context.lookup(Registries.DIMENSION_TYPE).getOrThrow(TRAPPIST_1_TYPE),
                new FlatLevelSource(new FlatLevelGeneratorSettings(Optional.of(HolderSet.direct()), biomes.getOrThrow(SPACE), java.util.List.of()))));
    }
}
