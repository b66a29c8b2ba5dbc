/*
 * Provides an invisible ride entity that lets a player sit on a cockpit or passenger seat block.
 * Seat spawns one per block when none is there, and the server-side tick removes it once it has no
 * rider or the block below is no longer a seat. On dismount it searches the neighbouring blocks
 * for a spot where the standing player fits. It saves no data.
 */
package com.galtafen.mod.entity;

import com.galtafen.mod.block.CockpitBlock;
import com.galtafen.mod.block.PassengerSeatBlock;
import com.galtafen.mod.init.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CockpitSeatEntity extends Entity {

	public CockpitSeatEntity(EntityType<?> type, Level level) {
		super(type, level);
		this.noPhysics = true;
	}

	public static boolean isOccupied(Level level, BlockPos pos) {
		// The block counts as occupied if any seat entity's box intersects the block's cube.
		return !level.getEntitiesOfClass(CockpitSeatEntity.class, new AABB(pos)).isEmpty();
	}

	public static void seat(Level level, BlockPos pos, Player player) {
		BlockState state = level.getBlockState(pos);
		if (!isSeat(state) || isOccupied(level, pos)) {
			return;
		}
		CockpitSeatEntity seat = new CockpitSeatEntity(ModEntities.COCKPIT_SEAT.get(), level);
		seat.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
		seat.setYRot(state.getValue(CockpitBlock.FACING).toYRot());
		level.addFreshEntity(seat);
		// The ride is forced, so any checks that would refuse it are bypassed.
		player.startRiding(seat, true);
	}

	public static boolean isSeat(BlockState state) {
		return state.getBlock() instanceof CockpitBlock || state.getBlock() instanceof PassengerSeatBlock;
	}

	public BlockPos cockpitPos() {
		// The 0.25 offset makes rounding land inside the seat block, because the seat stands at
		// that block's bottom y.
		return BlockPos.containing(getX(), getY() + 0.25, getZ());
	}

	@Override
	public void setPos(double x, double y, double z) {
		super.setPos(x, y, z);
		AABB box = getBoundingBox();
		// The box is shifted so that its centre, not its bottom, sits on the given point.
		setBoundingBox(box.move(new Vec3(x, y, z).subtract(box.getCenter())));
	}

	@Override
	protected void positionRider(Entity passenger, Entity.MoveFunction callback) {
		if (hasPassenger(passenger)) {
			double yOffset = getPassengerRidingPosition(passenger).y - passenger.getVehicleAttachmentPoint(this).y;
			// The rider sits at the seat's x and z, 1/16 block above the normal riding height.
			callback.accept(passenger, getX(), 0.0625 + yOffset, getZ());
		}
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
	}

	/**
	 * Motion is discarded, so the seat never moves once placed.
	 */
	@Override
	public void setDeltaMovement(Vec3 motion) {
	}

	@Override
	public void tick() {
		// The seat removes itself once the rider leaves or the seat block is broken or replaced.
		if (!level().isClientSide && (!isVehicle() || !isSeat(level().getBlockState(cockpitPos())))) {
			discard();
		}
	}

	@Override
	public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
		BlockPos cockpit = cockpitPos();
		BlockState state = level().getBlockState(cockpit);
		Direction facing = state.hasProperty(CockpitBlock.FACING) ? state.getValue(CockpitBlock.FACING) : Direction.NORTH;
		// The order tried is behind, right, left, then in front of the seat's facing. Each is
		// tried level first, then one block up, then one down; after that comes directly above,
		// then the default spot raised by half a block.
		Direction[] order = {facing.getOpposite(), facing.getClockWise(), facing.getCounterClockWise(), facing};
		for (int dy : new int[]{0, 1, -1}) {
			for (Direction direction : order) {
				Vec3 spot = freeSpot(passenger, cockpit.relative(direction).above(dy));
				if (spot != null) {
					return spot;
				}
			}
		}
		Vec3 above = freeSpot(passenger, cockpit.above());
		return above != null ? above : super.getDismountLocationForPassenger(passenger).add(0, 0.5, 0);
	}

	/**
	 * This returns null if the floor is not valid to stand on, or if the player's standing box
	 * collides with any block. The box is shrunk by 1e-6 so touching faces do not count.
	 */
	private Vec3 freeSpot(LivingEntity passenger, BlockPos pos) {
		double floor = level().getBlockFloorHeight(pos);
		if (!DismountHelper.isBlockFloorValid(floor)) {
			return null;
		}
		Vec3 spot = Vec3.upFromBottomCenterOf(pos, floor);
		AABB box = passenger.getDimensions(Pose.STANDING).makeBoundingBox(spot).deflate(1e-6);
		for (VoxelShape shape : level().getBlockCollisions(null, box)) {
			if (!shape.isEmpty()) {
				return null;
			}
		}
		return spot;
	}
}
