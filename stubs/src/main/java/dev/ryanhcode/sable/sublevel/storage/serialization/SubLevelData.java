// Stand-in for Sable: SubLevelData.
package dev.ryanhcode.sable.sublevel.storage.serialization;

public class SubLevelData {
}
