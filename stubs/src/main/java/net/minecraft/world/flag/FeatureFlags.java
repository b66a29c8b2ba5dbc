// Stand-in for Minecraft: FeatureFlags, the vanilla feature flags and the default set.
package net.minecraft.world.flag;

import java.util.Set;

public class FeatureFlags {
	public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry(Set.of("vanilla"));
	public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet(Set.of("vanilla"));
	public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;
}
