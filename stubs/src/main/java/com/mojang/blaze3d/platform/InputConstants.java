// Stand-in for Blaze3D: InputConstants.
package com.mojang.blaze3d.platform;

public class InputConstants {
	public static class Key {
	}
	public static class Type {
	}
}
