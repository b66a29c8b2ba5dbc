// Stand-in for Blaze3D: PoseStack, a stack of JOML pose and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
	}

	public void translate(double x, double y, double z) {
		translate((float) x, (float) y, (float) z);
	}

	public void translate(float x, float y, float z) {
		last().pose.translate(x, y, z);
	}

	public void scale(float x, float y, float z) {
		Pose p = last();
		p.pose.scale(x, y, z);
		if (x == y && y == z) {
			if (x < 0) {
				p.normal.scale(-1);
			}
		} else if (x != 0 && y != 0 && z != 0) {
			p.normal.scale(1 / x, 1 / y, 1 / z);
		}
	}

	public void mulPose(Quaternionf rotation) {
		Pose p = last();
		p.pose.rotate(rotation);
		p.normal.rotate(rotation);
	}

	public void mulPose(Matrix4f matrix) {
		Pose p = last();
		p.pose.mul(matrix);
		p.normal.mul(new Matrix3f(matrix).invert().transpose());
	}

	public void pushPose() {
		Pose p = last();
		poses.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
	}

	public void popPose() {
		poses.removeLast();
	}

	public Pose last() {
		return poses.getLast();
	}

	public static final class Pose {
		final Matrix4f pose;
		final Matrix3f normal;

		Pose(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		public Matrix4f pose() {
			return pose;
		}

		public Matrix3f normal() {
			return normal;
		}

		public Vector3f transformNormal(float x, float y, float z, Vector3f dest) {
			return normal.transform(x, y, z, dest).normalize();
		}
	}
}
