// Stand-in for Sable: LevelReusedVectors.
package dev.ryanhcode.sable.api.math;

public class LevelReusedVectors {
}
