// Stand-in for Blaze3D: BufferUploader, draws a built mesh (no GL here: the mesh is only released).
package com.mojang.blaze3d.vertex;

public class BufferUploader {
	public static void drawWithShader(MeshData mesh) {
		mesh.close();
	}
}
