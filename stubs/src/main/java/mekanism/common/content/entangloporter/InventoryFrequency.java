// Stand-in for Mekanism: InventoryFrequency, the frequency quantum entangloporters share.
package mekanism.common.content.entangloporter;

import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;

public class InventoryFrequency extends Frequency {
	public InventoryFrequency(FrequencyType<InventoryFrequency> type, Frequency.FrequencyIdentity identity) {
		super(type, (String) identity.key(), identity.securityMode(), identity.ownerUUID());
	}
}
