// Stand-in for Minecraft: Util, clock, background executor and small helpers.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Consumer;

public class Util {
	public static final UUID NIL_UUID = new UUID(0L, 0L);

	private static final ExecutorService BACKGROUND = new ForkJoinPool(Math.max(1, Runtime.getRuntime().availableProcessors() - 1));

	public static long getMillis() {
		return System.nanoTime() / 1_000_000L;
	}

	public static ExecutorService backgroundExecutor() {
		return BACKGROUND;
	}

	public static <T> T make(T object, Consumer<? super T> init) {
		init.accept(object);
		return object;
	}
}
