// Stand-in for Minecraft: SynchedEntityData, an entity's synced values by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
	private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

	private final Object[] values;

	private SynchedEntityData(Object[] values) {
		this.values = values;
	}

	// Ids continue from the nearest superclass that defined values, so a subclass never reuses its parent's ids.
	public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
		synchronized (NEXT_ID) {
			int id = 0;
			for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
				Integer next = NEXT_ID.get(c);
				if (next != null) {
					id = next;
					break;
				}
			}
			NEXT_ID.put(owner, id + 1);
			return serializer.createAccessor(id);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T get(EntityDataAccessor<T> accessor) {
		return (T) values[accessor.id()];
	}

	/**
	 * Minecraft's set also marks the entry dirty for syncing; this stub only stores the copy.
	 */
	public <T> void set(EntityDataAccessor<T> accessor, T value) {
		values[accessor.id()] = accessor.serializer().copy(value);
	}

	public static class Builder {
		private final Map<Integer, Object> defined = new HashMap<>();

		public Builder(SyncedDataHolder entity) {
		}

		public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
			if (defined.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
			defined.put(accessor.id(), accessor.serializer().copy(value));
			return this;
		}

		/**
		 * Ids never defined stay null slots here; Minecraft's build throws for them.
		 */
		public SynchedEntityData build() {
			int size = defined.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
			Object[] values = new Object[size];
			defined.forEach((id, v) -> values[id] = v);
			return new SynchedEntityData(values);
		}
	}
}
