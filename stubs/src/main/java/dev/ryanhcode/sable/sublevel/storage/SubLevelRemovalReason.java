// Stand-in for Sable: SubLevelRemovalReason, why a sub-level left its container.
package dev.ryanhcode.sable.sublevel.storage;

public enum SubLevelRemovalReason {
	REMOVED
}
