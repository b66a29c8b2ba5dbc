// Stand-in for Blaze3D: GlConst, OpenGL constants.
package com.mojang.blaze3d.platform;

public class GlConst {
	public static final int GL_DEPTH_BUFFER_BIT = 256;
}
