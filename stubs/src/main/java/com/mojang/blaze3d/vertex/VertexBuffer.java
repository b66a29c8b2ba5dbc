// Stand-in for Blaze3D: VertexBuffer, a GPU vertex buffer (no GL here: uploads and draws do nothing).
package com.mojang.blaze3d.vertex;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
	public VertexBuffer(Usage usage) {
	}

	public void bind() {
	}

	public static void unbind() {
	}

	public void upload(@Nullable MeshData mesh) {
		if (mesh != null) {
			mesh.close();
		}
	}

	public void drawWithShader(Matrix4f modelView, Matrix4f projection, @Nullable ShaderInstance shader) {
	}

	@Override
	public void close() {
	}

	public enum Usage {
		STATIC, DYNAMIC
	}
}
