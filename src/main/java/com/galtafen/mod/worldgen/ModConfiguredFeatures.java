/*
 * Declares configured-feature keys for five surface features and seven ores, and bootstrap
 * registers one ConfiguredFeature per key. The surface entries wrap the mod's own features with
 * NoneFeatureConfiguration, so their behaviour lives entirely in those feature classes. The ore
 * entries use Feature.ORE with a two-target list: the stone-replaceable tag maps to the normal ore
 * and the deepslate-replaceable tag maps to the deepslate variant. Each ore then sets a vein size
 * and, for two ores, a chance to discard blocks exposed to air. Biome choice is not set here; the
 * biome modifiers decide where the ores appear.
 */
package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModFeatures;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest;

public class ModConfiguredFeatures {
    /**
     * The lunar, Mars, Venus and Io keys share the "galtafen" namespace with the ore keys below,
     * so every path must be unique across this class.
     */
    public static final ResourceKey<ConfiguredFeature<?, ?>> LUNAR_SURFACE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "lunar_surface"));

    public static final ResourceKey<ConfiguredFeature<?, ?>> MARS_SURFACE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "mars_surface"));

    public static final ResourceKey<ConfiguredFeature<?, ?>> VENUS_SURFACE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "venus_surface"));

    public static final ResourceKey<ConfiguredFeature<?, ?>> VENUS_CRATERS_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "venus_craters"));

    public static final ResourceKey<ConfiguredFeature<?, ?>> IO_SURFACE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "io_surface"));

    /**
     * Ore keys, one per OreConfiguration registered in bootstrap.
     */
    public static final ResourceKey<ConfiguredFeature<?, ?>> TITANIUM_ORE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "titanium_ore"));

    public static final ResourceKey<ConfiguredFeature<?, ?>> SILVER_ORE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "silver_ore"));

    public static final ResourceKey<ConfiguredFeature<?, ?>> PLATINUM_ORE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "platinum_ore"));

    public static final ResourceKey<ConfiguredFeature<?, ?>> BAUXITE_ORE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "bauxite_ore"));

    public static final ResourceKey<ConfiguredFeature<?, ?>> COLTAN_ORE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "coltan_ore"));

    public static final ResourceKey<ConfiguredFeature<?, ?>> SYLVITE_ORE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "sylvite_ore"));

    public static final ResourceKey<ConfiguredFeature<?, ?>> TUNGSTEN_ORE_KEY = ResourceKey.create(
            Registries.CONFIGURED_FEATURE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "tungsten_ore"));

    public static void bootstrap(BootstrapContext<ConfiguredFeature<?, ?>> context) {
        // Each surface entry pairs a ModFeatures feature with the shared NoneFeatureConfiguration
        // instance, so none of them takes tunable parameters.
        context.register(LUNAR_SURFACE_KEY, new ConfiguredFeature<>(
                ModFeatures.LUNAR_SURFACE.get(), NoneFeatureConfiguration.INSTANCE));
        context.register(MARS_SURFACE_KEY, new ConfiguredFeature<>(
                        ModFeatures.MARS_SURFACE.get(), NoneFeatureConfiguration.INSTANCE));
        context.register(VENUS_SURFACE_KEY, new ConfiguredFeature<>(
                        ModFeatures.VENUS_SURFACE.get(), NoneFeatureConfiguration.INSTANCE));
        // Venus gets two entries, surface and craters. Each is a separate configured feature with
        // its own key.
        context.register(VENUS_CRATERS_KEY, new ConfiguredFeature<>(
                        ModFeatures.VENUS_CRATERS.get(), NoneFeatureConfiguration.INSTANCE));
        context.register(IO_SURFACE_KEY, new ConfiguredFeature<>(
                        ModFeatures.IO_SURFACE.get(), NoneFeatureConfiguration.INSTANCE));

        // Both rule tests are shared by every ore list below. Stone is listed first in each list,
        // so it is checked before deepslate, and a block matching neither tag is not replaced.
        RuleTest stone = new TagMatchTest(BlockTags.STONE_ORE_REPLACEABLES);
        RuleTest deepslate = new TagMatchTest(BlockTags.DEEPSLATE_ORE_REPLACEABLES);

        // Each target list has the same shape: the normal ore block for stone, then the deepslate
        // ore block for deepslate.
        List<OreConfiguration.TargetBlockState> titaniumOres = List.of(
                OreConfiguration.target(stone, ModBlocks.TITANIUM_ORE.get().defaultBlockState()),
                OreConfiguration.target(deepslate, ModBlocks.DEEPSLATE_TITANIUM_ORE.get().defaultBlockState()));
        // The two-argument OreConfiguration sets the vein size to 9 and leaves the air-exposure
        // discard chance at 0. As a result, blocks next to air are always kept.
        context.register(TITANIUM_ORE_KEY, new ConfiguredFeature<>(
                Feature.ORE, new OreConfiguration(titaniumOres, 9)));
        List<OreConfiguration.TargetBlockState> overworldSilverOres = List.of(
                OreConfiguration.target(stone, ModBlocks.SILVER_ORE.get().defaultBlockState()),
                OreConfiguration.target(deepslate, ModBlocks.DEEPSLATE_SILVER_ORE.get().defaultBlockState()));
        // Silver uses the same vein size of 9 as titanium, with no discard chance.
        context.register(SILVER_ORE_KEY, new ConfiguredFeature<>(
                Feature.ORE, new OreConfiguration(overworldSilverOres, 9)));
        // Ore blocks exposed to air are discarded with a 50% chance.
        List<OreConfiguration.TargetBlockState> overworldPlatinumOres = List.of(
                OreConfiguration.target(stone, ModBlocks.PLATINUM_ORE.get().defaultBlockState()),
                OreConfiguration.target(deepslate, ModBlocks.DEEPSLATE_PLATINUM_ORE.get().defaultBlockState()));
        // Platinum differs from silver only in the third argument, 0.5f, which is the discard
        // chance for air-exposed blocks.
        context.register(PLATINUM_ORE_KEY, new ConfiguredFeature<>(
                Feature.ORE, new OreConfiguration(overworldPlatinumOres, 9, 0.5f)));

        List<OreConfiguration.TargetBlockState> overworldBauxiteOres = List.of(
                OreConfiguration.target(stone, ModBlocks.BAUXITE_ORE.get().defaultBlockState()),
                OreConfiguration.target(deepslate, ModBlocks.DEEPSLATE_BAUXITE_ORE.get().defaultBlockState()));
        // A vein size of 16 is almost twice the titanium, silver and platinum size of 9, and there
        // is no discard chance.
        context.register(BAUXITE_ORE_KEY, new ConfiguredFeature<>(
                Feature.ORE, new OreConfiguration(overworldBauxiteOres, 16)));

        // Small veins; ore blocks exposed to air are discarded with a 50% chance.
        List<OreConfiguration.TargetBlockState> overworldTungstenOres = List.of(
                OreConfiguration.target(stone, ModBlocks.TUNGSTEN_ORE.get().defaultBlockState()),
                OreConfiguration.target(deepslate, ModBlocks.DEEPSLATE_TUNGSTEN_ORE.get().defaultBlockState()));
        // Tungsten has the smallest vein size of the seven ores, 6, and the same 0.5f discard
        // chance as platinum.
        context.register(TUNGSTEN_ORE_KEY, new ConfiguredFeature<>(
                Feature.ORE, new OreConfiguration(overworldTungstenOres, 6, 0.5f)));

        List<OreConfiguration.TargetBlockState> coltanOres = List.of(
                OreConfiguration.target(stone, ModBlocks.COLTAN_ORE.get().defaultBlockState()),
                OreConfiguration.target(deepslate, ModBlocks.DEEPSLATE_COLTAN_ORE.get().defaultBlockState()));
        // Coltan matches bauxite with a vein size of 16. Its rarer placement comes only from the
        // jungle-only biome modifier.
        context.register(COLTAN_ORE_KEY, new ConfiguredFeature<>(
                Feature.ORE, new OreConfiguration(coltanOres, 16)));

        List<OreConfiguration.TargetBlockState> overworldSylviteOres = List.of(
                OreConfiguration.target(stone, ModBlocks.SYLVITE_ORE.get().defaultBlockState()),
                OreConfiguration.target(deepslate, ModBlocks.DEEPSLATE_SYLVITE_ORE.get().defaultBlockState()));
        // Sylvite has the largest vein size here, 20, with no discard chance. Its biomes are
        // limited to deserts and badlands by the sylvite biome modifier.
        context.register(SYLVITE_ORE_KEY, new ConfiguredFeature<>(
                Feature.ORE, new OreConfiguration(overworldSylviteOres, 20)));
    }
}
