// Stand-in for Blaze3D: PoseStack.
package com.mojang.blaze3d.vertex;

public class PoseStack {
	public static class Pose {
	}
}
