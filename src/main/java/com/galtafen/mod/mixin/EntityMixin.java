package com.galtafen.mod.mixin;

import com.galtafen.mod.environment.Combustion;
import com.galtafen.mod.ship.ShipGravity;
import com.galtafen.mod.worldgen.ModDimensions;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Entity behaviour adjusted for rotated ships, missing oxygen and space
 * dimensions.
 *
 * <ul>
 *     <li>Collision uses the ship-oriented body box from {@link ShipGravity}
 *     when there is one.</li>
 *     <li>A dimension change keeps the local player's feet in place on a
 *     ship.</li>
 *     <li>Fire needs oxygen; space has no gravity, no void and no forced chunk
 *     loads for players.</li>
 * </ul>
 */
@Mixin(Entity.class)
public abstract class EntityMixin {

	/**
	 * After the dimensions are refreshed, shifts the local player so that the
	 * feet stay where they were on a ship.
	 */
	@WrapMethod(method = "refreshDimensions")
	private void galtafen$keepShipFeet(Operation<Void> original) {
		Entity self = (Entity) (Object) this;
		// Read before the refresh so the old eye height is known.
		float eyes = self.getEyeHeight();
		// The eye height was read above on purpose; after this call it already reflects the new
		// dimensions.
		original.call();

		// This only applies on the client's own player, and never on its first tick, when there is
		// no earlier eye height worth keeping feet against.
		if (!(self instanceof Player player) || !player.isLocalPlayer() || player.tickCount <= 0) return;

		Vec3 fix = ShipGravity.keepFeet(self, eyes);
		// This is an identity check, so it relies on keepFeet returning the Vec3.ZERO constant for
		// "no shift". Any other zero vector just moves the player by nothing.
		if (fix == Vec3.ZERO) return;

		self.setPos(self.position().add(fix));
		// Shift the previous positions too, so interpolation does not jump.
		self.xo += fix.x;
		self.yo += fix.y;
		self.zo += fix.z;
		self.xOld += fix.x;
		self.yOld += fix.y;
		self.zOld += fix.z;
	}

	@WrapMethod(method = "collide")
	private Vec3 galtafen$shipBodyCollision(Vec3 movement, Operation<Vec3> original) {
		Entity self = (Entity) (Object) this;
		// A null body means no ship orientation applies, and vanilla collision runs with the
		// normal box.
		AABB body = ShipGravity.body(self, self.getDimensions(self.getPose()));
		if (body == null) return original.call(movement);
		// Zero movement is returned directly, which skips the collision query.
		if (movement.lengthSqr() == 0.0D) return movement;

		Level level = self.level();
		// Entity collisions are gathered over the body swept along the movement, so anything in
		// its path is considered, not just what overlaps at the start.
		return Entity.collideBoundingBox(self, movement, body, level, level.getEntityCollisions(self, body.expandTowards(movement)));
	}

	/**
	 * Oxygen governs combustion, not only ignition: on the server, any positive
	 * fire ticks are dropped to zero where the entity cannot burn.
	 */
	@ModifyVariable(method = "setRemainingFireTicks", at = @At("HEAD"), argsOnly = true)
	private int galtafen$noOxygenFire(int ticks) {
		Entity self = (Entity) (Object) this;
		// Only positive values are touched; zero and negative ticks pass through. The client is
		// left alone so the server's value governs.
		return ticks > 0 && !self.level().isClientSide && !Combustion.canBurn(self) ? 0 : ticks;
	}

	/** No gravity in space. */
	@Inject(method = "getGravity", at = @At("HEAD"), cancellable = true)
	private void galtafen$zeroGravityInSpace(CallbackInfoReturnable<Double> cir) {
		// Gravity is zero for every entity in a space dimension, not only players.
		if (ModDimensions.isSpace(((Entity) (Object) this).level()))
			cir.setReturnValue(0D);
	}

	/** No void in space: the below-world check is skipped there. */
	@Inject(method = "checkBelowWorld", at = @At("HEAD"), cancellable = true)
	private void galtafen$noVoidInSpace(CallbackInfo ci) {
		// Cancelling skips vanilla's below-world handling entirely, so nothing is removed or
		// damaged for falling out of the world in space.
		if (ModDimensions.isSpace(((Entity) (Object) this).level()))
			ci.cancel();
	}

	/**
	 * Moving a player in space does not fetch the chunk at the new position.
	 */
	@WrapOperation(method = "setPosRaw",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/world/level/Level;getChunk(II)Lnet/minecraft/world/level/chunk/LevelChunk;"))
	private LevelChunk galtafen$noForcedChunkInSpace(Level level, int x, int z,
			Operation<LevelChunk> original) {
		// For players in space the chunk lookup yields null instead of loading the chunk. Other
		// entities still fetch it as usual.
		if ((Object) this instanceof Player && ModDimensions.isSpace(level)) return null;
		return original.call(level, x, z);
	}

}
