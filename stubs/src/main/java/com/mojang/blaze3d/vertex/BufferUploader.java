// Stand-in for Blaze3D: BufferUploader.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
}
