// Stand-in for Mekanism: Action, whether a transfer is carried out or only simulated.
package mekanism.api;

public enum Action {
	EXECUTE, SIMULATE;

	public boolean execute() {
		return this == EXECUTE;
	}
}
