// Stand-in for Minecraft: ThrowableProjectile, a thrown entity with an owner that flies by its motion and gravity.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Entity {
	private UUID ownerUUID;
	private Entity owner;

	protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
		super(type, level);
	}

	protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
		this(type, level);
		setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
		setOwner(shooter);
	}

	public void setOwner(Entity owner) {
		this.owner = owner;
		this.ownerUUID = owner == null ? null : owner.getUUID();
	}

	/**
	 * After loading, this stays null here, since only the UUID is read back; Minecraft looks the
	 * owner up by that UUID on the server.
	 */
	public Entity getOwner() {
		return owner;
	}

	@Override
	protected double getDefaultGravity() {
		return 0.03;
	}

	public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
		Vec3 motion = new Vec3(x, y, z).normalize();
		if (inaccuracy != 0.0F) {
			motion = motion.add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy,
					random.nextGaussian() * 0.0075 * inaccuracy);
		}
		motion = motion.scale(velocity);
		setDeltaMovement(motion);
		setYRot((float) (Mth.atan2(motion.x, motion.z) * Mth.RAD_TO_DEG));
		setXRot((float) (Mth.atan2(motion.y, motion.horizontalDistance()) * Mth.RAD_TO_DEG));
		yRotO = getYRot();
		xRotO = getXRot();
	}

	public void shootFromRotation(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
		float x = -Mth.sin(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
		float y = -Mth.sin((xRot + zOffset) * Mth.DEG_TO_RAD);
		float z = Mth.cos(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
		shoot(x, y, z, velocity, inaccuracy);
		Vec3 shooterMotion = shooter.getDeltaMovement();
		setDeltaMovement(getDeltaMovement().add(shooterMotion.x, shooter.onGround() ? 0.0 : shooterMotion.y, shooterMotion.z));
	}

	// Moves by the motion, up to the first block or entity (other than its owner) in the way, which it then hits;
	// then slows and falls.
	@Override
	public void tick() {
		super.tick();
		Vec3 from = position();
		Vec3 motion = getDeltaMovement();
		HitResult hit = level().clip(new ClipContext(from, from.add(motion), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		// The owner is never hit here; Minecraft's projectiles can hit their owner once they have
		// left its box.
		for (Entity entity : level().getEntities(this, getBoundingBox().expandTowards(motion).inflate(1.0),
				e -> e.isPickable() && !e.isSpectator() && e != owner)) {
			// Clipped to the nearest hit so far, so a box the path still enters is nearer.
			Vec3 at = entity.getBoundingBox().inflate(0.3).clip(from, hit.getLocation()).orElse(null);
			if (at != null) hit = new EntityHitResult(entity, at);
		}
		setPos(hit.getLocation());
		if (hit.getType() != HitResult.Type.MISS) onHit(hit);
		// Always 0.99 here; Minecraft's throwables slow by 0.8 in water.
		setDeltaMovement(motion.scale(0.99).add(0.0, -getGravity(), 0.0));
	}

	protected void onHit(HitResult result) {
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner");
	}
}
