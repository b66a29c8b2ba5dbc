// Stand-in for Blaze3D: ByteBufferBuilder.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder {
}
