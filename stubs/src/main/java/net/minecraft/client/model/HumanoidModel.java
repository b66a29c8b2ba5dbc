// Stand-in for Minecraft: HumanoidModel, the head, body, arm and leg parts of a humanoid.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends Model {
	public final ModelPart head = new ModelPart();
	public final ModelPart body = new ModelPart();
	public final ModelPart rightArm = new ModelPart();
	public final ModelPart leftArm = new ModelPart();
	public final ModelPart rightLeg = new ModelPart();
	public final ModelPart leftLeg = new ModelPart();

	public HumanoidModel() {
		super(RenderType::entityCutoutNoCull);
	}

	// The parts hold no cubes here, so there is nothing to draw.
	@Override
	public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay, int color) {
	}

	public enum ArmPose {
		EMPTY, ITEM, CROSSBOW_HOLD
	}
}
