// Stand-in for Mekanism: InductionCellTier, induction cell capacities in joules.
package mekanism.common.tier;

public enum InductionCellTier {
	ADVANCED(64_000_000_000L);

	private final long maxEnergy;

	InductionCellTier(long maxEnergy) {
		this.maxEnergy = maxEnergy;
	}

	public long getMaxEnergy() {
		return maxEnergy;
	}
}
