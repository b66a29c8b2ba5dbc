// Stand-in for Sable: SubLevel.
package dev.ryanhcode.sable.sublevel;

public class SubLevel {
}
