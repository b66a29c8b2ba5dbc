// Stand-in for Blaze3D: MeshData, a built, non-empty batch of vertices (not stored: nothing draws them).
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
	@Override
	public void close() {
	}
}
