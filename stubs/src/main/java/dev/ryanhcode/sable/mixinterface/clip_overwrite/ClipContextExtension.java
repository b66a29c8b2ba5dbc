// Stand-in for Sable: ClipContextExtension, what Sable's mixin adds to ClipContext.
package dev.ryanhcode.sable.mixinterface.clip_overwrite;

import dev.ryanhcode.sable.sublevel.SubLevel;
import java.util.function.Predicate;

public interface ClipContextExtension {
	/** Ray casts skip the sub-levels the predicate accepts. */
	void sable$setSubLevelIgnoring(Predicate<SubLevel> ignoring);
}
