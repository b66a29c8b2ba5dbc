// Stand-in for Minecraft: PreparableReloadListener, reloads from a ResourceManager in a prepare step and an apply step.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
	CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparationsProfiler,
			ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor);

	default String getName() {
		return getClass().getSimpleName();
	}

	// Waits until every listener has prepared before any applies.
	interface PreparationBarrier {
		<T> CompletableFuture<T> wait(T value);
	}
}
