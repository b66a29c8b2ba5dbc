// Stand-in for Minecraft: ModelPart, one posed part of an entity model.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;

public final class ModelPart {
	public float x;
	public float y;
	public float z;
	public float xRot;
	public float yRot;
	public float zRot;
	public float xScale = 1;
	public float yScale = 1;
	public float zScale = 1;
	public boolean visible = true;

	// Applies the part's pose: offset in 1/16 block units, then rotation Z-Y-X, then scale.
	public void translateAndRotate(PoseStack pose) {
		pose.translate(x / 16.0F, y / 16.0F, z / 16.0F);
		if (xRot != 0 || yRot != 0 || zRot != 0) {
			pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
		}
		if (xScale != 1 || yScale != 1 || zScale != 1) {
			pose.scale(xScale, yScale, zScale);
		}
	}
}
