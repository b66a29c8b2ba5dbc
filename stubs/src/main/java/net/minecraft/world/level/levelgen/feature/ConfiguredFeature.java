// Stand-in for Minecraft: ConfiguredFeature, a feature with its configuration.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;

public record ConfiguredFeature<FC, F extends Feature<FC>>(F feature, FC config) {
	// {"type": <feature id>, "config": <the feature's configuration>}.
	public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC = BuiltInRegistries.FEATURE.byNameCodec()
			.dispatch("type", ConfiguredFeature::feature, Feature::configuredCodec);
}
