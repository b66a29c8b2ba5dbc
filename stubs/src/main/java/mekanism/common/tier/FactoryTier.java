// Stand-in for Mekanism: FactoryTier, how many operations a factory runs side by side.
package mekanism.common.tier;

public enum FactoryTier {
	BASIC(3), ADVANCED(5), ELITE(7), ULTIMATE(9);

	public final int processes;

	FactoryTier(int processes) {
		this.processes = processes;
	}
}
