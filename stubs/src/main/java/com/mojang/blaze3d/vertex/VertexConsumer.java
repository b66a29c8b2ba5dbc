// Stand-in for Blaze3D: VertexConsumer, the sink vertices are written into.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
	VertexConsumer addVertex(float x, float y, float z);

	VertexConsumer setColor(int r, int g, int b, int a);

	VertexConsumer setUv(float u, float v);

	VertexConsumer setUv1(int u, int v);

	VertexConsumer setUv2(int u, int v);

	VertexConsumer setNormal(float x, float y, float z);

	default VertexConsumer setColor(float r, float g, float b, float a) {
		return setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
	}

	default VertexConsumer setColor(int argb) {
		return setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
	}

	default VertexConsumer setLight(int packed) {
		return setUv2(packed & 0xFFFF, packed >> 16 & 0xFFFF);
	}

	default VertexConsumer setOverlay(int packed) {
		return setUv1(packed & 0xFFFF, packed >> 16 & 0xFFFF);
	}

	default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
		Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
		return addVertex(v.x, v.y, v.z);
	}

	default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
		return addVertex(pose.pose(), x, y, z);
	}

	default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
		Vector3f n = pose.transformNormal(x, y, z, new Vector3f());
		return setNormal(n.x, n.y, n.z);
	}

	default void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
			float nx, float ny, float nz) {
		addVertex(x, y, z);
		setColor(color);
		setUv(u, v);
		setOverlay(overlay);
		setLight(light);
		setNormal(nx, ny, nz);
	}

	// A baked quad's vertices would be copied here; no quad holds any vertices in this stand-in.
	default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, float a, int light,
			int overlay, boolean readExistingColor) {
	}
}
