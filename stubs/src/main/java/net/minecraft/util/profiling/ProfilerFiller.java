// Stand-in for Minecraft: ProfilerFiller, the profiler handed to reload listeners (records nothing here).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
	ProfilerFiller EMPTY = new ProfilerFiller() {
	};

	default void push(String name) {
	}

	default void pop() {
	}
}
