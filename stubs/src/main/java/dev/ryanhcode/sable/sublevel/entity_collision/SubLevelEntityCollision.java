// Stand-in for Sable: SubLevelEntityCollision, Sable's entity-vs-sub-level collision (a mixin target here).
package dev.ryanhcode.sable.sublevel.entity_collision;

public class SubLevelEntityCollision {
}
