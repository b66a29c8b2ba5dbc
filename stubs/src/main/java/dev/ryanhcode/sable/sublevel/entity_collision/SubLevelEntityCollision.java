// Stand-in for Sable: SubLevelEntityCollision.
package dev.ryanhcode.sable.sublevel.entity_collision;

public class SubLevelEntityCollision {
}
