// Stand-in for Mekanism: FrequencyManager, the frequencies of one type in one scope (public, or one owner's).
package mekanism.common.lib.frequency;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import mekanism.api.security.SecurityMode;
import org.jetbrains.annotations.Nullable;

public class FrequencyManager<FREQ extends Frequency> {
	private final Map<Object, FREQ> frequencies = new LinkedHashMap<>();
	private final Function<Frequency.FrequencyIdentity, FREQ> factory;
	private final SecurityMode security;
	@Nullable
	private final UUID owner;

	FrequencyManager(Function<Frequency.FrequencyIdentity, FREQ> factory, SecurityMode security, @Nullable UUID owner) {
		this.factory = factory;
		this.security = security;
		this.owner = owner;
	}

	public Collection<FREQ> getFrequencies() {
		return Collections.unmodifiableCollection(frequencies.values());
	}

	@Nullable
	public FREQ getFrequency(Object key) {
		return frequencies.get(key);
	}

	/** The frequency of that key, made on first use by the given player, who then owns it. */
	public FREQ getOrCreateFrequency(Object key, UUID creator, String creatorName) {
		return frequencies.computeIfAbsent(key, k -> {
			FREQ made = factory.apply(new Frequency.FrequencyIdentity(k, security, owner != null ? owner : creator));
			made.setOwnerName(creatorName);
			return made;
		});
	}

	public boolean remove(Object key) {
		FREQ removed = frequencies.remove(key);
		if (removed != null) {
			removed.onRemove();
		}
		return removed != null;
	}
}
