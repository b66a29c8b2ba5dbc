// Stand-in for Blaze3D: GlStateManager, the GL blend factors.
package com.mojang.blaze3d.platform;

public class GlStateManager {
	public enum DestFactor {
		ONE, ONE_MINUS_SRC_ALPHA
	}

	public enum SourceFactor {
		ONE, SRC_ALPHA
	}
}
