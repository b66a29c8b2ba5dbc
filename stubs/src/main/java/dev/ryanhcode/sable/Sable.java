// Stand-in for Sable: Sable, the entry point holding its companion helper.
package dev.ryanhcode.sable;

public final class Sable {
	public static final ActiveSableCompanion HELPER = new ActiveSableCompanion();

	private Sable() {
	}
}
