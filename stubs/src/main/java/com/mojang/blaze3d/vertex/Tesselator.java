// Stand-in for Blaze3D: Tesselator.
package com.mojang.blaze3d.vertex;

public class Tesselator {
}
