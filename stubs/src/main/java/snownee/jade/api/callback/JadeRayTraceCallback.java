// Stand-in for Jade: JadeRayTraceCallback, lets plugins change or drop what Jade found under the cursor.
package snownee.jade.api.callback;

import net.minecraft.world.phys.HitResult;
import org.jetbrains.annotations.Nullable;
import snownee.jade.api.Accessor;

@FunctionalInterface
public interface JadeRayTraceCallback {
	/** The accessor to show (null for none), given the hit, the current accessor and Jade's original one. */
	@Nullable
	Accessor<?> onRayTrace(HitResult hitResult, @Nullable Accessor<?> accessor, @Nullable Accessor<?> originalAccessor);
}
