// Stand-in for Blaze3D: NativeImage.
package com.mojang.blaze3d.platform;

public class NativeImage {
}
