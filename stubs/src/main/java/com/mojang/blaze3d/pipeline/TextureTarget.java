// Stand-in for Blaze3D: TextureTarget.
package com.mojang.blaze3d.pipeline;

public class TextureTarget {
}
