// Stand-in for Blaze3D: VertexFormat.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
	public static class Mode {
	}
}
