// Stand-in for Minecraft: BlockGetter, read access to blocks, block entities and fluids by position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
	BlockEntity getBlockEntity(BlockPos pos);

	BlockState getBlockState(BlockPos pos);

	default FluidState getFluidState(BlockPos pos) {
		return getBlockState(pos).getFluidState();
	}

	/** Walks the ray cell by cell and returns the first block or fluid shape it hits, else a miss at its end. */
	default BlockHitResult clip(ClipContext context) {
		// A ray whose two ends are equal still tests its starting cell here; Minecraft returns a
		// miss for it at once.
		Vec3 from = context.getFrom(), to = context.getTo();
		double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
		int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
		int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
		int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
		double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
		double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
		double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
		double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
		double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
		double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		// The walk gives up after 100,000 cells and reports a miss at the ray's end; Minecraft's
		// traversal has no such cap.
		for (int guard = 0; guard < 100_000; guard++) {
			BlockPos pos = cursor.set(x, y, z).immutable();
			BlockState state = getBlockState(pos);
			BlockHitResult blockHit = context.getBlockShape(state, this, pos).clip(from, to, pos);
			BlockHitResult fluidHit = context.getFluidShape(state.getFluidState(), this, pos).clip(from, to, pos);
			BlockHitResult hit = blockHit == null ? fluidHit
					: fluidHit == null ? blockHit
					: blockHit.getLocation().distanceToSqr(from) <= fluidHit.getLocation().distanceToSqr(from) ? blockHit : fluidHit;
			if (hit != null) return hit;
			if (x == endX && y == endY && z == endZ) break;
			if (tMaxX < tMaxY && tMaxX < tMaxZ) {
				if (tMaxX > 1) break;
				x += stepX;
				tMaxX += tDeltaX;
			} else if (tMaxY < tMaxZ) {
				if (tMaxY > 1) break;
				y += stepY;
				tMaxY += tDeltaY;
			} else {
				if (tMaxZ > 1) break;
				z += stepZ;
				tMaxZ += tDeltaZ;
			}
		}
		return BlockHitResult.miss(to, facing(-dx, -dy, -dz), BlockPos.containing(to));
	}

	private static Direction facing(double x, double y, double z) {
		double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
		if (ax >= ay && ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
		if (ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
		return z >= 0 ? Direction.SOUTH : Direction.NORTH;
	}
}
