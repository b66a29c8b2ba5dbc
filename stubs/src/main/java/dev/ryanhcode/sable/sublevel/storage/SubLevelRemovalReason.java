// Stand-in for Sable: SubLevelRemovalReason.
package dev.ryanhcode.sable.sublevel.storage;

public class SubLevelRemovalReason {
}
