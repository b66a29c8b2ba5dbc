// Stand-in for Minecraft: ResourceManagerReloadListener, a reload listener with a single apply step.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.util.profiling.ProfilerFiller;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
	void onResourceManagerReload(ResourceManager manager);

	@Override
	default CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparationsProfiler,
			ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor) {
		// Both profilers go unused here; Minecraft's version records this step on the reload
		// profiler.
		return barrier.wait(null).thenRunAsync(() -> onResourceManagerReload(manager), gameExecutor);
	}
}
