// Stand-in for Minecraft: ClipContext, a ray with what blocks and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
	private final Vec3 from;
	private final Vec3 to;
	private final Block block;
	private final Fluid fluid;
	private final Entity entity;

	public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
		this.from = from;
		this.to = to;
		this.block = block;
		this.fluid = fluid;
		this.entity = entity;
	}

	public Vec3 getFrom() {
		return from;
	}

	public Vec3 getTo() {
		return to;
	}

	public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
		// The entity is ignored; VISUAL gives the outline and FALLDAMAGE_RESETTING the collision
		// shape, unlike Minecraft.
		return block == Block.COLLIDER || block == Block.FALLDAMAGE_RESETTING
				? state.getCollisionShape(level, pos, CollisionContext.empty())
				: state.getShape(level, pos, CollisionContext.empty());
	}

	/** A fluid the ray stops at counts as a full block. */
	public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
		boolean stops = switch (fluid) {
			case NONE -> false;
			case SOURCE_ONLY -> state.isSource();
			case ANY -> !state.isEmpty();
			case WATER -> state.is(net.minecraft.world.level.material.Fluids.WATER);
		};
		// Minecraft takes the fluid state's own shape instead.
		return stops ? Shapes.block() : Shapes.empty();
	}

	public enum Block {
		COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING
	}

	public enum Fluid {
		NONE, SOURCE_ONLY, ANY, WATER
	}
}
