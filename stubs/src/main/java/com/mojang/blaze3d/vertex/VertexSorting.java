// Stand-in for Blaze3D: VertexSorting.
package com.mojang.blaze3d.vertex;

public class VertexSorting {
}
