// Stand-in for Blaze3D: ByteBufferBuilder, the native memory a BufferBuilder writes into (none here).
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
	public ByteBufferBuilder(int capacity) {
	}

	@Override
	public void close() {
	}
}
