// Stand-in for Blaze3D: VertexSorting, the order translucent quads are sorted in.
package com.mojang.blaze3d.vertex;

public class VertexSorting {
	public static final VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting();
	public static final VertexSorting ORTHOGRAPHIC_Z = new VertexSorting();
}
