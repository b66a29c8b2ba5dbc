// Stand-in for Blaze3D: BufferBuilder, counts the vertices it is given and builds a MeshData of them.
package com.mojang.blaze3d.vertex;

import javax.annotation.Nullable;

public class BufferBuilder implements VertexConsumer {
	private int vertices;
	private boolean building = true;

	public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
	}

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		if (!building) {
			throw new IllegalStateException("Not building!");
		}
		vertices++;
		return this;
	}

	/**
	 * These setters drop their values and only addVertex counts anything, where the game writes
	 * each element into its buffer.
	 */
	@Override
	public VertexConsumer setColor(int r, int g, int b, int a) {
		return this;
	}

	@Override
	public VertexConsumer setUv(float u, float v) {
		return this;
	}

	@Override
	public VertexConsumer setUv1(int u, int v) {
		return this;
	}

	@Override
	public VertexConsumer setUv2(int u, int v) {
		return this;
	}

	@Override
	public VertexConsumer setNormal(float x, float y, float z) {
		return this;
	}

	@Nullable
	public MeshData build() {
		building = false;
		return vertices == 0 ? null : new MeshData();
	}

	public MeshData buildOrThrow() {
		MeshData mesh = build();
		if (mesh == null) {
			throw new IllegalStateException("BufferBuilder was empty");
		}
		return mesh;
	}
}
