// Stand-in for Minecraft: Explosion, a blast that breaks blocks and hurts entities within its radius.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
	private final Level level;
	private final Entity source;
	private final DamageSource damageSource;
	private final ExplosionDamageCalculator calculator;
	private final Vec3 center;
	private final float radius;
	private final boolean breaksBlocks;
	private final List<BlockPos> toBlow = new ArrayList<>();

	public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
			double x, double y, double z, float radius, boolean breaksBlocks) {
		this.level = level;
		this.source = source;
		this.damageSource = damageSource;
		this.calculator = calculator != null ? calculator : new ExplosionDamageCalculator();
		this.center = new Vec3(x, y, z);
		this.radius = radius;
		this.breaksBlocks = breaksBlocks;
	}

	/**
	 * The blast's power falls off linearly to nothing at the radius; a block breaks where what is left exceeds
	 * its explosion resistance (scaled by 0.3). Entities in reach are hurt in proportion, by the given damage source or
	 * else by the explosion's own, caused by its source entity.
	 */
	public void explode() {
		int r = (int) Math.ceil(radius);
		BlockPos origin = BlockPos.containing(center.x, center.y, center.z);
		if (breaksBlocks) {
			for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-r, -r, -r), origin.offset(r, r, r))) {
				double distance = Vec3.atCenterOf(pos).distanceTo(center);
				if (distance > radius) continue;
				BlockState state = level.getBlockState(pos);
				if (state.isAir()) continue;
				float power = (float) (radius - distance) * 2.0F;
				float resistance = state.getBlock().getExplosionResistance();
				if (power > (resistance + 0.3F) * 0.3F && calculator.shouldBlockExplode(this, level, pos, state, power)) {
					toBlow.add(pos.immutable());
				}
			}
			for (BlockPos pos : toBlow) {
				level.destroyBlock(pos, true, source);
			}
		}
		DamageSource hurting = damageSource != null ? damageSource
				: new DamageSource(Holder.direct(new DamageType("explosion", 0.1F)), source);
		double reach = radius * 2.0;
		for (Entity entity : level.getEntities(source, new AABB(center, center).inflate(reach), e -> true)) {
			double distance = Math.sqrt(entity.distanceToSqr(center)) / reach;
			if (distance <= 1.0) {
				entity.hurt(hurting, (float) ((1.0 - distance) * 7.0 * reach + 1.0));
			}
		}
	}
}
