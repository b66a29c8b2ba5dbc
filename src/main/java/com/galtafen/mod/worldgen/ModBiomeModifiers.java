/*
 * Declares biome-modifier keys for seven ores and, in bootstrap, registers each one as an
 * AddFeaturesBiomeModifier. Each modifier adds one placed feature to a set of biomes at the
 * UNDERGROUND_ORES step. The keys are built by registerKey when the class loads. bootstrap
 * resolves placed features by their ModPlacedFeatures keys and biomes by tag, so those entries
 * must be available in the context lookups. Five ores use the overworld tag, coltan uses the
 * jungle tag, and sylvite uses the union of the desert and badlands tags.
 */
package com.galtafen.mod.worldgen;

import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.holdersets.OrHolderSet;

public class ModBiomeModifiers {
    /**
     * Each key is passed to exactly one context.register call in bootstrap. Adding a key without
     * registering it leaves no modifier behind it.
     */
    public static final ResourceKey<BiomeModifier> ADD_TITANIUM_ORE =
            registerKey("add_titanium_ore");
    public static final ResourceKey<BiomeModifier> ADD_SILVER_ORE =
            registerKey("add_silver_ore");

    public static final ResourceKey<BiomeModifier> ADD_PLATINUM_ORE =
            registerKey("add_platinum_ore");

    public static final ResourceKey<BiomeModifier> ADD_BAUXITE_ORE =
            registerKey("add_bauxite_ore");

    public static final ResourceKey<BiomeModifier> ADD_TUNGSTEN_ORE =
            registerKey("add_tungsten_ore");

    public static final ResourceKey<BiomeModifier> ADD_COLTAN_ORE =
            registerKey("add_coltan_ore");

    public static final ResourceKey<BiomeModifier> ADD_SYLVITE_ORE =
            registerKey("add_sylvite_ore");

    public static void bootstrap(BootstrapContext<BiomeModifier> context) {
        // getOrThrow throws if a requested key or tag isn't present in these lookups. A missing
        // ModPlacedFeatures entry or biome tag therefore stops bootstrap at that line.
        HolderGetter<PlacedFeature> placedFeatures = context.lookup(Registries.PLACED_FEATURE);
        HolderGetter<Biome> biomes = context.lookup(Registries.BIOME);

        // Titanium: overworld only.
        context.register(ADD_TITANIUM_ORE, new BiomeModifiers.AddFeaturesBiomeModifier(
              biomes.getOrThrow(BiomeTags.IS_OVERWORLD),
                        HolderSet.direct(placedFeatures.getOrThrow(ModPlacedFeatures.TITANIUM_ORE_PLACED_KEY)),
                        GenerationStep.Decoration.UNDERGROUND_ORES));

        // Silver, platinum, bauxite and tungsten are added to the same biome set as titanium,
        // biomes.getOrThrow(BiomeTags.IS_OVERWORLD), each at the underground-ores step.
        context.register(ADD_SILVER_ORE, new BiomeModifiers.AddFeaturesBiomeModifier(
                biomes.getOrThrow(BiomeTags.IS_OVERWORLD),
                        HolderSet.direct(placedFeatures.getOrThrow(ModPlacedFeatures.SILVER_ORE_PLACED_KEY)),
                        GenerationStep.Decoration.UNDERGROUND_ORES));

        // HolderSet.direct wraps the single placed feature, so this modifier adds exactly one
        // feature.
        context.register(ADD_PLATINUM_ORE, new BiomeModifiers.AddFeaturesBiomeModifier(
                        biomes.getOrThrow(BiomeTags.IS_OVERWORLD),
                        HolderSet.direct(placedFeatures.getOrThrow(ModPlacedFeatures.PLATINUM_ORE_PLACED_KEY)),
                        GenerationStep.Decoration.UNDERGROUND_ORES));
        // The bauxite modifier uses the same three arguments as the other overworld ores, with
        // only the placed-feature key changed.
        context.register(ADD_BAUXITE_ORE, new BiomeModifiers.AddFeaturesBiomeModifier(
                biomes.getOrThrow(BiomeTags.IS_OVERWORLD),
                HolderSet.direct(placedFeatures.getOrThrow(ModPlacedFeatures.BAUXITE_ORE_PLACED_KEY)),
                GenerationStep.Decoration.UNDERGROUND_ORES));

        // The tungsten modifier is the last one that uses the overworld tag; the remaining ores
        // below use narrower biome sets.
        context.register(ADD_TUNGSTEN_ORE, new BiomeModifiers.AddFeaturesBiomeModifier(
                biomes.getOrThrow(BiomeTags.IS_OVERWORLD),
                HolderSet.direct(placedFeatures.getOrThrow(ModPlacedFeatures.TUNGSTEN_ORE_PLACED_KEY)),
                GenerationStep.Decoration.UNDERGROUND_ORES));

        // Coltan: jungle biomes only.
        context.register(ADD_COLTAN_ORE, new BiomeModifiers.AddFeaturesBiomeModifier(
                biomes.getOrThrow(BiomeTags.IS_JUNGLE),
                HolderSet.direct(placedFeatures.getOrThrow(ModPlacedFeatures.COLTAN_ORE_PLACED_KEY)),
                GenerationStep.Decoration.UNDERGROUND_ORES));

        // Sylvite: deserts and badlands.
        context.register(ADD_SYLVITE_ORE, new BiomeModifiers.AddFeaturesBiomeModifier(
                new OrHolderSet<>(List.of(
                        biomes.getOrThrow(Tags.Biomes.IS_DESERT),
                        biomes.getOrThrow(BiomeTags.IS_BADLANDS))),
                HolderSet.direct(placedFeatures.getOrThrow(ModPlacedFeatures.SYLVITE_ORE_PLACED_KEY)),
                GenerationStep.Decoration.UNDERGROUND_ORES));

    }

    /**
     * All keys live in the NeoForge biome modifier registry under the "galtafen" namespace.
     * The name becomes the path of the generated entry.
     */
    private static ResourceKey<BiomeModifier> registerKey(String name) {
        // Each name becomes the path under "galtafen" in the BIOME_MODIFIERS registry. Two
        // constants given the same name would produce equal keys and name the same entry.
        return ResourceKey.create(NeoForgeRegistries.Keys.BIOME_MODIFIERS,
                ResourceLocation.fromNamespaceAndPath("galtafen", name));
    }
}
