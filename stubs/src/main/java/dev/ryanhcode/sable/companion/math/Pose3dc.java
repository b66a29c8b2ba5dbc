// Stand-in for Sable: Pose3dc.
package dev.ryanhcode.sable.companion.math;

public class Pose3dc {
}
