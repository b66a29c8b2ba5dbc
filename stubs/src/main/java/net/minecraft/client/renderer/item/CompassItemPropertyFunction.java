// Stand-in for Minecraft: CompassItemPropertyFunction, the needle angle (a fraction of a turn) from the holder's facing to a target.
package net.minecraft.client.renderer.item;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class CompassItemPropertyFunction implements ClampedItemPropertyFunction {
	private final CompassTarget target;

	public CompassItemPropertyFunction(CompassTarget target) {
		this.target = target;
	}

	@Override
	public float unclampedCall(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
		if (level == null || entity == null) {
			return 0;
		}
		GlobalPos pos = target.getPos(level, stack, entity);
		if (pos == null || !pos.dimension().equals(level.dimension())) {
			return 0;
		}
		double toTarget = Math.atan2(pos.pos().getZ() + 0.5 - entity.getZ(), pos.pos().getX() + 0.5 - entity.getX())
				/ (2 * Math.PI);
		// Yaw 0 faces +Z, a quarter turn from +X in atan2 terms; yaw grows clockwise seen from above.
		double facing = 0.25 + entity.getYRot() / 360.0;
		double turn = (toTarget - facing) % 1.0;
		return (float) (turn < 0 ? turn + 1 : turn);
	}

	@FunctionalInterface
	public interface CompassTarget {
		@Nullable
		GlobalPos getPos(ClientLevel level, ItemStack stack, Entity entity);
	}
}
