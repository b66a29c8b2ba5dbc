// Stand-in for Minecraft: Camera, the view position and rotation set up from the viewing entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
	private Vec3 position = Vec3.ZERO;
	private float xRot;
	private float yRot;
	private final Quaternionf rotation = new Quaternionf();
	private final Vector3f forwards = new Vector3f();
	private final Vector3f up = new Vector3f();
	private final Vector3f left = new Vector3f();
	private float eyeHeight;
	private float eyeHeightOld;

	public Camera() {
		setRotation(0, 0);
	}

	/**
	 * Detached and mirrored are ignored here, and the rotation is not interpolated. Minecraft
	 * pulls a detached camera back behind the entity and turns it round when mirrored.
	 */
	public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
		eyeHeightOld = eyeHeight;
		eyeHeight = entity.getEyeHeight();
		setRotation(entity.getYRot(), entity.getXRot());
		setPosition(entity.getEyePosition(partialTick));
	}

	protected void setRotation(float yRot, float xRot) {
		this.xRot = xRot;
		this.yRot = yRot;
		rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0);
		forwards.set(0, 0, -1).rotate(rotation);
		up.set(0, 1, 0).rotate(rotation);
		left.set(-1, 0, 0).rotate(rotation);
	}

	protected void setPosition(Vec3 position) {
		this.position = position;
	}

	public Vec3 getPosition() {
		return position;
	}

	public float getXRot() {
		return xRot;
	}

	public float getYRot() {
		return yRot;
	}

	public Quaternionf rotation() {
		return rotation;
	}

	public Vector3f getLookVector() {
		return forwards;
	}

	public Vector3f getUpVector() {
		return up;
	}

	public Vector3f getLeftVector() {
		return left;
	}

	// No fluid is simulated around the camera here.
	public FogType getFluidInCamera() {
		return FogType.NONE;
	}
}
