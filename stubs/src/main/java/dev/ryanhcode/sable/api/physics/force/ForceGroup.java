// Stand-in for Sable: ForceGroup, a named kind of force applied to sub-levels.
package dev.ryanhcode.sable.api.physics.force;

import net.minecraft.resources.ResourceLocation;

public record ForceGroup(ResourceLocation id) {
}
