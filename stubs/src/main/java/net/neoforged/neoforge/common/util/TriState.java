// Stand-in for NeoForge: TriState, true, false or "no opinion".
package net.neoforged.neoforge.common.util;

public enum TriState {
	TRUE,
	DEFAULT,
	FALSE;
}
