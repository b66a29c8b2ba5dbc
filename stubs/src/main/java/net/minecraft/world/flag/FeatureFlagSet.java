// Stand-in for Minecraft: FeatureFlagSet, a set of enabled feature flags.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
	private final Set<String> flags;

	FeatureFlagSet(Set<String> flags) {
		this.flags = Set.copyOf(flags);
	}

	public boolean contains(String flag) {
		return flags.contains(flag);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FeatureFlagSet other && flags.equals(other.flags);
	}

	@Override
	public int hashCode() {
		return flags.hashCode();
	}
}
