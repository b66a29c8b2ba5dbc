// Stand-in for NeoForge: TriState, true, false or "no opinion".
package net.neoforged.neoforge.common.util;

public enum TriState {
	TRUE,
	DEFAULT,
	FALSE;

	public boolean isTrue() {
		return this == TRUE;
	}

	public boolean isDefault() {
		return this == DEFAULT;
	}

	public boolean isFalse() {
		return this == FALSE;
	}
}
