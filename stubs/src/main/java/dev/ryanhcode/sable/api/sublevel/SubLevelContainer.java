// Stand-in for Sable: SubLevelContainer.
package dev.ryanhcode.sable.api.sublevel;

public class SubLevelContainer {
}
