// Stand-in for Blaze3D: MeshData.
package com.mojang.blaze3d.vertex;

public class MeshData {
}
