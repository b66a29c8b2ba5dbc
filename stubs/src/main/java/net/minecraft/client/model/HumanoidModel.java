// Stand-in for Minecraft: HumanoidModel.
package net.minecraft.client.model;

public class HumanoidModel<T> {
	public static class ArmPose {
	}
}
