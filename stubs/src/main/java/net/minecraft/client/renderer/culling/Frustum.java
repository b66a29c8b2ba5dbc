// Stand-in for Minecraft: Frustum, the view volume tested against boxes (JOML frustum intersection).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
	private final FrustumIntersection intersection = new FrustumIntersection();
	private double camX;
	private double camY;
	private double camZ;

	public Frustum(Matrix4f modelView, Matrix4f projection) {
		intersection.set(new Matrix4f(projection).mul(modelView));
	}

	public void prepare(double camX, double camY, double camZ) {
		this.camX = camX;
		this.camY = camY;
		this.camZ = camZ;
	}

	public boolean isVisible(AABB box) {
		return intersection.testAab((float) (box.minX - camX), (float) (box.minY - camY), (float) (box.minZ - camZ),
				(float) (box.maxX - camX), (float) (box.maxY - camY), (float) (box.maxZ - camZ));
	}
}
