// Stand-in for Blaze3D: VertexBuffer.
package com.mojang.blaze3d.vertex;

public class VertexBuffer {
	public static class Usage {
	}
}
