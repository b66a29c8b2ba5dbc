// Stand-in for Mekanism: FrequencyManagerWrapper, a frequency type's public, private and trusted managers.
package mekanism.common.lib.frequency;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import mekanism.api.security.SecurityMode;

public class FrequencyManagerWrapper<FREQ extends Frequency> {
	private final Function<Frequency.FrequencyIdentity, FREQ> factory;
	private final FrequencyManager<FREQ> publicManager;
	private final Map<UUID, FrequencyManager<FREQ>> privateManagers = new ConcurrentHashMap<>();
	private final Map<UUID, FrequencyManager<FREQ>> trustedManagers = new ConcurrentHashMap<>();

	FrequencyManagerWrapper(Function<Frequency.FrequencyIdentity, FREQ> factory) {
		this.factory = factory;
		this.publicManager = new FrequencyManager<>(factory, SecurityMode.PUBLIC, null);
	}

	public FrequencyManager<FREQ> getPublicManager() {
		return publicManager;
	}

	public FrequencyManager<FREQ> getPrivateManager(UUID owner) {
		return privateManagers.computeIfAbsent(owner, o -> new FrequencyManager<>(factory, SecurityMode.PRIVATE, o));
	}

	public FrequencyManager<FREQ> getTrustedManager(UUID owner) {
		return trustedManagers.computeIfAbsent(owner, o -> new FrequencyManager<>(factory, SecurityMode.TRUSTED, o));
	}
}
