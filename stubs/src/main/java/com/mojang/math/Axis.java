// Stand-in for Mojang math: Axis.
package com.mojang.math;

public class Axis {
}
