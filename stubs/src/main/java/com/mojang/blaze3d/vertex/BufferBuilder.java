// Stand-in for Blaze3D: BufferBuilder.
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
}
