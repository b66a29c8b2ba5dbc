// Stand-in for Sable: SubLevelSerializer.
package dev.ryanhcode.sable.sublevel.storage.serialization;

public class SubLevelSerializer {
}
