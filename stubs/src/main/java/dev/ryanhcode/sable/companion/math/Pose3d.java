// Stand-in for Sable: Pose3d.
package dev.ryanhcode.sable.companion.math;

public class Pose3d {
}
