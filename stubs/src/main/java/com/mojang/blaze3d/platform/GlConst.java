// Stand-in for Blaze3D: GlConst.
package com.mojang.blaze3d.platform;

public class GlConst {
}
