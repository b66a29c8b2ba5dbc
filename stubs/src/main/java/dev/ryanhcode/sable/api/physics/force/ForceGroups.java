// Stand-in for Sable: ForceGroups.
package dev.ryanhcode.sable.api.physics.force;

public class ForceGroups {
}
