// Stand-in for Distant Horizons: DhApi, the API's entry points (DH itself, which fires events and fills configs, is not here).
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.events.IDhApiEventInjector;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public final class DhApi {
	/** Records bound handlers; nothing fires them here. */
	public static final IDhApiEventInjector events = new IDhApiEventInjector() {
		private final Map<Class<?>, List<Object>> bound = new LinkedHashMap<>();

		@Override
		public synchronized <T> void bind(Class<T> eventType, T handler) {
			bound.computeIfAbsent(eventType, type -> new ArrayList<>()).add(handler);
		}

		@Override
		public synchronized <T> List<T> getBound(Class<T> eventType) {
			return bound.getOrDefault(eventType, List.of()).stream().map(eventType::cast).toList();
		}
	};

	private DhApi() {
	}

	/** API parts DH sets up once it has loaded. */
	public static final class Delayed {
		/** Null until DH has loaded, and DH never loads here. */
		@Nullable
		public static IDhApiConfig configs;

		private Delayed() {
		}
	}
}
