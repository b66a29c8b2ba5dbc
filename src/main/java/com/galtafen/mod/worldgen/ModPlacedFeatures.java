/*
 * Builds the placed features for the galtafen namespace. There are five surface features that only
 * pass a biome check, and seven ore features that scatter several attempts per chunk across an XZ
 * square and a triangular Y band before the same biome check. Each entry fetches its configured
 * feature through the bootstrap context by a ModConfiguredFeatures key and wraps it with an
 * ordered list of placement modifiers. Ore Y bands are read from OreSpawns, so a band change there
 * moves both the tooltip text and the generation. Every referenced configured feature key must
 * already be resolvable when bootstrap runs, or getOrThrow fails.
 */
package com.galtafen.mod.worldgen;

import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.HeightRangePlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;

/**
 * Placed feature registrations. Surface features are biome-gated so each one only
 * forms in its own biome.
 */
public class ModPlacedFeatures {
    /**
     * These keys only name entries, and bootstrap binds each one to its configured feature. The
     * surface keys use bare planet paths, while the ore keys below end in _placed.
     */
    public static final ResourceKey<PlacedFeature> LUNAR_SURFACE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "lunar_surface"));

    public static final ResourceKey<PlacedFeature> MARS_SURFACE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "mars_surface"));

    public static final ResourceKey<PlacedFeature> VENUS_SURFACE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "venus_surface"));

    /**
     * Venus has two separate placed features, surface and craters. Each is gated independently by
     * whichever biomes list it.
     */
    public static final ResourceKey<PlacedFeature> VENUS_CRATERS_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "venus_craters"));

    public static final ResourceKey<PlacedFeature> IO_SURFACE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "io_surface"));

    /**
     * Ore placed features. Heights come from
     * {@link OreSpawns} (triangle ramp → peak in the middle of the band).
     */
    public static final ResourceKey<PlacedFeature> TITANIUM_ORE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "titanium_ore_placed"));

    public static final ResourceKey<PlacedFeature> SILVER_ORE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "silver_ore_placed"));

    public static final ResourceKey<PlacedFeature> PLATINUM_ORE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "platinum_ore_placed"));

    public static final ResourceKey<PlacedFeature> BAUXITE_ORE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "bauxite_ore_placed"));

    public static final ResourceKey<PlacedFeature> TUNGSTEN_ORE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "tungsten_ore_placed"));

    public static final ResourceKey<PlacedFeature> COLTAN_ORE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "coltan_ore_placed"));

    public static final ResourceKey<PlacedFeature> SYLVITE_ORE_PLACED_KEY =
            ResourceKey.create(Registries.PLACED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("galtafen", "sylvite_ore_placed"));

    /**
     * Registers all twelve placed features in one pass. The five surface entries come first, then
     * each ore, whose modifier list is built right before it is used.
     */
    public static void bootstrap(BootstrapContext<PlacedFeature> context) {
        // Each getOrThrow below resolves through this one lookup. A key absent from the configured
        // feature registry aborts the whole bootstrap instead of registering a feature with a
        // missing target.
        HolderGetter<ConfiguredFeature<?, ?>> configuredFeatures =
                context.lookup(Registries.CONFIGURED_FEATURE);

        // With only a biome filter there is no count or spread. The feature runs once per chunk
        // from the chunk's origin position and shapes its own footprint from there.
        context.register(LUNAR_SURFACE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.LUNAR_SURFACE_KEY),
                List.of(BiomeFilter.biome())
        ));

        context.register(MARS_SURFACE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.MARS_SURFACE_KEY),
                List.of(BiomeFilter.biome())
        ));

        context.register(VENUS_SURFACE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.VENUS_SURFACE_KEY),
                List.of(BiomeFilter.biome())
        ));

        context.register(VENUS_CRATERS_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.VENUS_CRATERS_KEY),
                List.of(BiomeFilter.biome())
        ));

        context.register(IO_SURFACE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.IO_SURFACE_KEY),
                List.of(BiomeFilter.biome())
        ));

        // ---- Ore placed features ----
        // CountPlacement.of(n) — n attempts per chunk. InSquarePlacement.spread() adds the
        // random XZ offset inside the chunk. HeightRange.triangle peaks in the middle of the
        // band and falls off at the edges. BiomeFilter.biome() pins ore placement to the
        // biomes the feature is added to.
        List<PlacementModifier> titaniumModifiers = List.of(
                CountPlacement.of(8),
                InSquarePlacement.spread(),
                HeightRangePlacement.triangle(
                        VerticalAnchor.absolute(OreSpawns.TITANIUM.minY),
                        VerticalAnchor.absolute(OreSpawns.TITANIUM.maxY)),
                BiomeFilter.biome()
        );
        // Order matters here. The count first turns the single origin into 8 positions, the spread
        // then moves each to a random XZ inside the chunk, and the triangle picks each Y. The
        // biome check runs last and drops any position whose biome does not list this feature, so
        // reordering would change which positions get tested.
        context.register(TITANIUM_ORE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.TITANIUM_ORE_KEY),
                titaniumModifiers));

        // Silver reuses the titanium list, so its count of 8 and its band are read from
        // OreSpawns.TITANIUM rather than SILVER. Both enum entries currently hold -64..80, but a
        // later edit to SILVER's band would not reach this feature.
        context.register(SILVER_ORE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.SILVER_ORE_KEY),
                titaniumModifiers));

        // Platinum uses fewer attempts per chunk (rarer).
        List<PlacementModifier> platinumModifiers = List.of(
                CountPlacement.of(4),
                InSquarePlacement.spread(),
                HeightRangePlacement.triangle(
                        VerticalAnchor.absolute(OreSpawns.PLATINUM.minY),
                        VerticalAnchor.absolute(OreSpawns.PLATINUM.maxY)),
                BiomeFilter.biome()
        );
        // With the platinum band of -64..32, the triangle's peak sits at (-64 + 32) / 2 = -16.
        // That means most of the 4 attempts land in the deep half of the band.
        context.register(PLATINUM_ORE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.PLATINUM_ORE_KEY),
                platinumModifiers));

        // Bauxite — common (~10 attempts/chunk). Band Y=30..110 peaks near Y=70.
        List<PlacementModifier> bauxiteModifiers = List.of(
                CountPlacement.of(10),
                InSquarePlacement.spread(),
                HeightRangePlacement.triangle(
                        VerticalAnchor.absolute(OreSpawns.BAUXITE.minY),
                        VerticalAnchor.absolute(OreSpawns.BAUXITE.maxY)),
                BiomeFilter.biome()
        );
        // Bauxite has the highest count of any ore here. Its 10 attempts are spread over 81
        // levels, from 30 to 110 inclusive.
        context.register(BAUXITE_ORE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.BAUXITE_ORE_KEY),
                bauxiteModifiers));

        // Tungsten + Coltan — rarer (~3 attempts/chunk). Tungsten spans Y=-64..16
        // (peaks near Y=-24). Coltan uses a narrow Y=-24..48 band.
        List<PlacementModifier> tungstenModifiers = List.of(
                CountPlacement.of(3),
                InSquarePlacement.spread(),
                HeightRangePlacement.triangle(
                        VerticalAnchor.absolute(OreSpawns.TUNGSTEN.minY),
                        VerticalAnchor.absolute(OreSpawns.TUNGSTEN.maxY)),
                BiomeFilter.biome()
        );
        // Tungsten and coltan share the count of 3 but need separate lists, because each triangle
        // anchors to its own OreSpawns band.
        context.register(TUNGSTEN_ORE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.TUNGSTEN_ORE_KEY),
                tungstenModifiers));

        List<PlacementModifier> coltanModifiers = List.of(
                CountPlacement.of(3),
                InSquarePlacement.spread(),
                HeightRangePlacement.triangle(
                        VerticalAnchor.absolute(OreSpawns.COLTAN.minY),
                        VerticalAnchor.absolute(OreSpawns.COLTAN.maxY)),
                BiomeFilter.biome()
        );
        // The coltan peak works out to (-24 + 48) / 2 = 12. Like every ore here, it only reaches
        // chunks whose biome actually lists the coltan placed feature.
        context.register(COLTAN_ORE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.COLTAN_ORE_KEY),
                coltanModifiers));

        // Sylvite — shallow band (Y=0..96); moderate rarity (~6 attempts/chunk).
        List<PlacementModifier> sylviteModifiers = List.of(
                CountPlacement.of(6),
                InSquarePlacement.spread(),
                HeightRangePlacement.triangle(
                        VerticalAnchor.absolute(OreSpawns.SYLVITE.minY),
                        VerticalAnchor.absolute(OreSpawns.SYLVITE.maxY)),
                BiomeFilter.biome()
        );
        // The sylvite peak works out to (0 + 96) / 2 = 48. It is the last registration, and
        // nothing else in bootstrap depends on the order of these entries.
        context.register(SYLVITE_ORE_PLACED_KEY, new PlacedFeature(
                configuredFeatures.getOrThrow(ModConfiguredFeatures.SYLVITE_ORE_KEY),
                sylviteModifiers));
    }
}
