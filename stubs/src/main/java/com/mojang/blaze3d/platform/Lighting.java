// Stand-in for Blaze3D: Lighting, the GL item-lighting presets (no GL here: they do nothing).
package com.mojang.blaze3d.platform;

public class Lighting {
	public static void setupFor3DItems() {
	}

	public static void setupForFlatItems() {
	}
}
