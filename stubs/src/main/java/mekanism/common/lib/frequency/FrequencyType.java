// Stand-in for Mekanism: FrequencyType, a kind of frequency with its managers.
package mekanism.common.lib.frequency;

import java.util.Objects;
import java.util.UUID;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.content.qio.QIOFrequency;
import org.jetbrains.annotations.Nullable;

public class FrequencyType<FREQ extends Frequency> {
	public static final FrequencyType<InventoryFrequency> INVENTORY = new FrequencyType<>(InventoryFrequency::new);
	public static final FrequencyType<QIOFrequency> QIO = new FrequencyType<>(QIOFrequency::new);

	private final FrequencyManagerWrapper<FREQ> managers;

	private FrequencyType(FrequencyFactory<FREQ> factory) {
		this.managers = new FrequencyManagerWrapper<>(identity -> factory.create(this, identity));
	}

	public FrequencyManagerWrapper<FREQ> getManagerWrapper() {
		return managers;
	}

	/**
	 * The frequency of that identity as seen by the player, or null when it doesn't exist or the
	 * player may not use it: private ones only their owner (trust lists are not modelled, so
	 * trusted ones likewise).
	 */
	@Nullable
	public FREQ getFrequency(Frequency.FrequencyIdentity identity, UUID player) {
		return switch (identity.securityMode()) {
			case PUBLIC -> managers.getPublicManager().getFrequency(identity.key());
			case PRIVATE -> identity.ownerUUID() != null && Objects.equals(identity.ownerUUID(), player)
					? managers.getPrivateManager(identity.ownerUUID()).getFrequency(identity.key()) : null;
			case TRUSTED -> identity.ownerUUID() != null && Objects.equals(identity.ownerUUID(), player)
					? managers.getTrustedManager(identity.ownerUUID()).getFrequency(identity.key()) : null;
		};
	}

	@FunctionalInterface
	interface FrequencyFactory<FREQ extends Frequency> {
		FREQ create(FrequencyType<FREQ> type, Frequency.FrequencyIdentity identity);
	}
}
