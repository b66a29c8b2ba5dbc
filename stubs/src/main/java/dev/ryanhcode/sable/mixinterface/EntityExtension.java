// Stand-in for Sable: EntityExtension, what Sable's mixin adds to entities.
package dev.ryanhcode.sable.mixinterface;

import net.minecraft.world.phys.Vec3;

public interface EntityExtension {
	void sable$setPosSuperRaw(Vec3 pos);
}
