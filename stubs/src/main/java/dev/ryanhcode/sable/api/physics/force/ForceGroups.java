// Stand-in for Sable: ForceGroups, Sable's force groups.
package dev.ryanhcode.sable.api.physics.force;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class ForceGroups {
	private static final ForceGroup PROPULSION_GROUP = new ForceGroup(ResourceLocation.fromNamespaceAndPath("sable", "propulsion"));
	public static final Supplier<ForceGroup> PROPULSION = () -> PROPULSION_GROUP;

	private ForceGroups() {
	}
}
