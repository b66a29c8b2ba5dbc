// Stand-in for Minecraft: Feature, a kind of world decoration placed from a configuration.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

public abstract class Feature<FC> {
	// Ore veins are world generation, which is not run here: placing one changes nothing.
	public static final Feature<OreConfiguration> ORE = register("ore", new Feature<>(OreConfiguration.CODEC) {
		@Override
		public boolean place(FeaturePlaceContext<OreConfiguration> context) {
			return false;
		}
	});

	private final Codec<FC> configCodec;

	public Feature(Codec<FC> configCodec) {
		this.configCodec = configCodec;
	}

	// This feature with a configuration, as written in a configured feature's file.
	MapCodec<ConfiguredFeature<FC, Feature<FC>>> configuredCodec() {
		return configCodec.fieldOf("config").xmap(config -> new ConfiguredFeature<>(this, config), ConfiguredFeature::config);
	}

	public abstract boolean place(FeaturePlaceContext<FC> context);

	private static <C> Feature<C> register(String name, Feature<C> feature) {
		BuiltInRegistries.FEATURE.register(ResourceKey.create(Registries.FEATURE, ResourceLocation.withDefaultNamespace(name)), feature);
		return feature;
	}
}
