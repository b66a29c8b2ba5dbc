// Stand-in for Minecraft: Entity, a thing in a level with position, rotation, motion, riding and saved data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidType;
import net.minecraft.core.Holder;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder implements SyncedDataHolder {
	private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

	private final EntityType<?> type;
	private Level level;
	private final int id = ENTITY_COUNTER.incrementAndGet();
	protected UUID uuid = UUID.randomUUID();
	protected final RandomSource random = RandomSource.create();
	protected final SynchedEntityData entityData;
	private Vec3 position = Vec3.ZERO;
	private BlockPos blockPosition = BlockPos.ZERO;
	private Vec3 deltaMovement = Vec3.ZERO;
	private AABB bb;
	private EntityDimensions dimensions;
	private float yRot;
	private float xRot;
	public double xo;
	public double yo;
	public double zo;
	public double xOld;
	public double yOld;
	public double zOld;
	public float yRotO;
	public float xRotO;
	public int tickCount;
	public int invulnerableTime;
	public boolean noPhysics;
	public boolean noCulling;
	public float fallDistance;
	private boolean onGround;
	private boolean noGravity;
	private boolean shiftKeyDown;
	private int remainingFireTicks;
	private int airSupply;
	private int ticksFrozen;
	private RemovalReason removalReason;
	private Entity vehicle;
	private final List<Entity> passengers = new ArrayList<>();
	private CompoundTag persistentData;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		this.dimensions = type.getDimensions();
		this.airSupply = getMaxAirSupply();
		SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
		defineSynchedData(builder);
		this.entityData = builder.build();
		setPos(0, 0, 0);
	}

	protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

	protected abstract void readAdditionalSaveData(CompoundTag tag);

	protected abstract void addAdditionalSaveData(CompoundTag tag);

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public RegistryAccess registryAccess() {
		return level.registryAccess();
	}

	public MinecraftServer getServer() {
		return level.getServer();
	}

	public int getId() {
		return id;
	}

	public UUID getUUID() {
		return uuid;
	}

	public RandomSource getRandom() {
		return random;
	}

	public Component getName() {
		return type.getDescription();
	}

	public Component getDisplayName() {
		return getName();
	}

	public void sendSystemMessage(Component message) {
	}

	public CompoundTag getPersistentData() {
		if (persistentData == null) persistentData = new CompoundTag();
		return persistentData;
	}

	// ---- position, rotation and motion

	public Vec3 position() {
		return position;
	}

	public double getX() {
		return position.x;
	}

	public double getY() {
		return position.y;
	}

	public double getZ() {
		return position.z;
	}

	public double getX(double scale) {
		return position.x + getBbWidth() * scale;
	}

	public double getZ(double scale) {
		return position.z + getBbWidth() * scale;
	}

	public int getBlockX() {
		return blockPosition.getX();
	}

	public int getBlockZ() {
		return blockPosition.getZ();
	}

	public BlockPos blockPosition() {
		return blockPosition;
	}

	public ChunkPos chunkPosition() {
		return new ChunkPos(blockPosition);
	}

	public BlockPos getOnPos() {
		return BlockPos.containing(position.x, position.y - 0.2, position.z);
	}

	public void setPos(double x, double y, double z) {
		position = new Vec3(x, y, z);
		blockPosition = BlockPos.containing(x, y, z);
		bb = dimensions.makeBoundingBox(position);
	}

	public void setPos(Vec3 pos) {
		setPos(pos.x, pos.y, pos.z);
	}

	public void setPosRaw(double x, double y, double z) {
		// This also rebuilds the bounding box through setPos, while Minecraft's setPosRaw moves
		// only the position and leaves the box to setPos.
		setPos(x, y, z);
	}

	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		setOldPosAndRot();
		setYRot(yRot);
		setXRot(xRot);
		yRotO = yRot;
		xRotO = xRot;
	}

	public void moveTo(Vec3 pos) {
		moveTo(pos.x, pos.y, pos.z, getYRot(), getXRot());
	}

	public void teleportTo(double x, double y, double z) {
		moveTo(x, y, z, getYRot(), getXRot());
	}

	public void setOldPosAndRot() {
		xo = xOld = position.x;
		yo = yOld = position.y;
		zo = zOld = position.z;
		yRotO = yRot;
		xRotO = xRot;
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}

	// Turns to face the target from the anchor (feet or eyes).
	public void lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, Vec3 target) {
		// Neither angle is wrapped here, while Minecraft passes both through wrapDegrees, so the
		// yaw from atan2 minus 90 can reach as low as -270 in this stub.
		Vec3 from = anchor == net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
		double dx = target.x - from.x;
		double dy = target.y - from.y;
		double dz = target.z - from.z;
		setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
		setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
		xRotO = getXRot();
		yRotO = getYRot();
	}

	public void setYHeadRot(float yHeadRot) {
	}

	public Vec3 getDeltaMovement() {
		return deltaMovement;
	}

	public void setDeltaMovement(Vec3 motion) {
		this.deltaMovement = motion;
	}

	public void setDeltaMovement(double x, double y, double z) {
		setDeltaMovement(new Vec3(x, y, z));
	}

	public void move(Vec3 motion) {
		// This moves by the vector with no collision, stepping, onGround or fall update, unlike
		// Minecraft's move, so onGround changes only through load.
		setPos(position.add(motion));
	}

	public boolean onGround() {
		return onGround;
	}

	public boolean isNoGravity() {
		return noGravity;
	}

	protected double getDefaultGravity() {
		return 0.0;
	}

	public double getGravity() {
		return isNoGravity() ? 0.0 : getDefaultGravity();
	}

	public void resetFallDistance() {
		fallDistance = 0.0F;
	}

	// The horizontal direction the entity faces; a yaw of 0 looks south.
	public Direction getDirection() {
		switch (Mth.floor(getYRot() / 90.0 + 0.5) & 3) {
			case 0: return Direction.SOUTH;
			case 1: return Direction.WEST;
			case 2: return Direction.NORTH;
			default: return Direction.EAST;
		}
	}

	public Vec3 getLookAngle() {
		return getViewVector(1.0F);
	}

	public Vec3 getViewVector(float partialTick) {
		// The partial tick is ignored, while Minecraft interpolates between the old and current
		// rotation; getUpVector below ignores it the same way.
		return calculateViewVector(getXRot(), getYRot());
	}

	public Vec3 getUpVector(float partialTick) {
		return calculateViewVector(getXRot() - 90.0F, getYRot());
	}

	protected final Vec3 calculateViewVector(float xRot, float yRot) {
		float pitch = xRot * Mth.DEG_TO_RAD;
		float yaw = -yRot * Mth.DEG_TO_RAD;
		double cosYaw = Math.cos(yaw);
		double sinYaw = Math.sin(yaw);
		double cosPitch = Math.cos(pitch);
		double sinPitch = Math.sin(pitch);
		return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
	}

	public double distanceToSqr(double x, double y, double z) {
		return position.distanceToSqr(x, y, z);
	}

	public double distanceToSqr(Vec3 pos) {
		return position.distanceToSqr(pos);
	}

	public double distanceToSqr(Entity other) {
		return position.distanceToSqr(other.position());
	}

	public float distanceTo(Entity other) {
		return (float) Math.sqrt(distanceToSqr(other));
	}

	public Entity changeDimension(DimensionTransition transition) {
		Level target = transition.newLevel();
		Entity moved = this;
		if (target != level) {
			moved = type.create(target);
			if (moved == null) return null;
			ejectPassengers();
			moved.load(saveWithoutId(new CompoundTag()));
			target.addFreshEntity(moved);
			remove(RemovalReason.CHANGED_DIMENSION);
		}
		moved.moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
		moved.setDeltaMovement(transition.speed());
		transition.postDimensionTransition().onTransition(moved);
		return moved;
	}

	// Block collision belongs to the physics engine, which is not rebuilt: the movement passes unchanged.
	public static Vec3 collideBoundingBox(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> shapes) {
		return movement;
	}

	public boolean isInWater() {
		// These tests look only at the one block at the point given, while Minecraft keeps flags
		// refreshed each tick from the fluid height across the bounding box; isInLava works the
		// same way.
		return fluidAt(position, NeoForgeMod.WATER_TYPE.value());
	}

	public boolean isInLava() {
		return fluidAt(position, NeoForgeMod.LAVA_TYPE.value());
	}

	public boolean isEyeInFluidType(FluidType type) {
		return fluidAt(getEyePosition(), type);
	}

	// Whether the fluid standing in the block at the point is of the type (the empty type where there is none).
	private boolean fluidAt(Vec3 at, FluidType type) {
		return level.getFluidState(BlockPos.containing(at)).getType().getFluidType() == type;
	}

	public boolean isControlledByLocalInstance() {
		// Any controlling passenger is ignored, while Minecraft first checks it for a local
		// player.
		return !level.isClientSide;
	}

	/**
	 * Does nothing in this stub, while Minecraft hands the event to the level's game event
	 * listeners.
	 */
	public void gameEvent(Holder<GameEvent> event) {
	}

	// ---- size

	public EntityDimensions getDimensions(Pose pose) {
		return dimensions;
	}

	public Pose getPose() {
		// Fixed at STANDING, while Minecraft reads the pose from synched entity data.
		return Pose.STANDING;
	}

	public AABB getBoundingBox() {
		return bb;
	}

	public void setBoundingBox(AABB bb) {
		this.bb = bb;
	}

	public float getBbWidth() {
		return dimensions.width();
	}

	public float getBbHeight() {
		return dimensions.height();
	}

	public float getEyeHeight() {
		return dimensions.eyeHeight();
	}

	public double getEyeY() {
		return position.y + getEyeHeight();
	}

	public Vec3 getEyePosition() {
		return new Vec3(getX(), getEyeY(), getZ());
	}

	public Vec3 getEyePosition(float partialTick) {
		// The partial tick is ignored, while Minecraft interpolates between the old and current
		// position.
		return getEyePosition();
	}

	public float getPickRadius() {
		return 0.0F;
	}

	// ---- ticking and life

	public void tick() {
		baseTick();
	}

	public void baseTick() {
		// Only these counters advance here, while Minecraft's baseTick also updates fluid state
		// and deals fire and lava damage.
		setOldPosAndRot();
		if (remainingFireTicks > 0) remainingFireTicks--;
		// Nothing here is powder snow, so freezing always thaws.
		if (ticksFrozen > 0) ticksFrozen = Math.max(0, ticksFrozen - 2);
		if (invulnerableTime > 0) invulnerableTime--;
		tickCount++;
	}

	public boolean hurt(DamageSource source, float amount) {
		return false;
	}

	public boolean isAlive() {
		return !isRemoved();
	}

	public boolean isSpectator() {
		return false;
	}

	public boolean isPickable() {
		return false;
	}

	public boolean canBeCollidedWith() {
		return false;
	}

	public boolean isPushable() {
		return false;
	}

	public boolean fireImmune() {
		return type.fireImmune();
	}

	public void igniteForSeconds(float seconds) {
		igniteForTicks(Mth.floor(seconds * 20.0F));
	}

	public void igniteForTicks(int ticks) {
		if (!fireImmune() && remainingFireTicks < ticks) remainingFireTicks = ticks;
	}

	public int getRemainingFireTicks() {
		return remainingFireTicks;
	}

	public void setRemainingFireTicks(int ticks) {
		remainingFireTicks = ticks;
	}

	public int getMaxAirSupply() {
		return 300;
	}

	public int getAirSupply() {
		return airSupply;
	}

	public void setAirSupply(int airSupply) {
		this.airSupply = airSupply;
	}

	public int getTicksFrozen() {
		return ticksFrozen;
	}

	public void setTicksFrozen(int ticksFrozen) {
		this.ticksFrozen = ticksFrozen;
	}

	public int getTicksRequiredToFreeze() {
		return 140;
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public void setShiftKeyDown(boolean shiftKeyDown) {
		this.shiftKeyDown = shiftKeyDown;
	}

	public boolean isSteppingCarefully() {
		return isShiftKeyDown();
	}

	public void handleEntityEvent(byte event) {
	}

	public InteractionResult interact(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	public boolean shouldRenderAtSqrDistance(double distance) {
		return true;
	}

	public ItemStack getPickResult() {
		return null;
	}

	public ItemEntity spawnAtLocation(ItemStack stack) {
		return spawnAtLocation(stack, 0.0F);
	}

	public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
		if (stack.isEmpty() || level.isClientSide) return null;
		ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
		item.setDefaultPickUpDelay();
		level.addFreshEntity(item);
		return item;
	}

	// ---- removal

	public boolean isRemoved() {
		return removalReason != null;
	}

	public void remove(RemovalReason reason) {
		setRemoved(reason);
	}

	public void setRemoved(RemovalReason reason) {
		if (removalReason == null) removalReason = reason;
		// Minecraft does the reverse: it always drops its passengers and stops riding only when
		// the first stored reason destroys, whereas here passengers leave only on a destroying
		// reason and the entity always dismounts.
		if (reason.shouldDestroy()) ejectPassengers();
		stopRiding();
	}

	public void discard() {
		remove(RemovalReason.DISCARDED);
	}

	public void kill() {
		remove(RemovalReason.KILLED);
	}

	// ---- riding

	public Entity getVehicle() {
		return vehicle;
	}

	public boolean isPassengerOfSameVehicle(Entity other) {
		return vehicle != null && vehicle == other.vehicle;
	}

	public boolean isPassenger() {
		return vehicle != null;
	}

	public boolean isVehicle() {
		return !passengers.isEmpty();
	}

	public List<Entity> getPassengers() {
		return List.copyOf(passengers);
	}

	public boolean hasPassenger(Entity entity) {
		return passengers.contains(entity);
	}

	public boolean startRiding(Entity vehicle) {
		return startRiding(vehicle, false);
	}

	public boolean startRiding(Entity vehicle, boolean force) {
		// The force flag is ignored and the canRide and canAddPassenger checks are skipped, though
		// Minecraft runs them unless forced, so here any mount except onto itself, its current
		// vehicle or a cycle succeeds.
		if (vehicle == this || vehicle == this.vehicle) return false;
		for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) {
			if (v == this) return false;
		}
		if (isPassenger()) stopRiding();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		vehicle.positionRider(this);
		return true;
	}

	public void stopRiding() {
		if (vehicle != null) {
			Entity old = vehicle;
			vehicle = null;
			old.passengers.remove(this);
		}
	}

	public void ejectPassengers() {
		for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
	}

	public void positionRider(Entity passenger) {
		positionRider(passenger, Entity::setPos);
	}

	protected void positionRider(Entity passenger, MoveFunction callback) {
		if (hasPassenger(passenger)) {
			Vec3 at = getPassengerRidingPosition(passenger);
			Vec3 attach = passenger.getVehicleAttachmentPoint(this);
			callback.accept(passenger, at.x - attach.x, at.y - attach.y, at.z - attach.z);
		}
	}

	public Vec3 getPassengerRidingPosition(Entity passenger) {
		return position.add(0.0, getBbHeight(), 0.0);
	}

	public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
		return Vec3.ZERO;
	}

	public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
		return new Vec3(getX(), getBoundingBox().maxY, getZ());
	}

	// ---- saving

	public boolean saveAsPassenger(CompoundTag tag) {
		if (isRemoved() && !removalReason.shouldSave()) return false;
		ResourceLocation key = EntityType.getKey(type);
		if (key == null || !type.canSerialize()) return false;
		tag.putString("id", key.toString());
		saveWithoutId(tag);
		return true;
	}

	public boolean save(CompoundTag tag) {
		return !isPassenger() && saveAsPassenger(tag);
	}

	public CompoundTag saveWithoutId(CompoundTag tag) {
		tag.put("Pos", doubles(getX(), getY(), getZ()));
		tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
		ListTag rotation = new ListTag();
		rotation.add(FloatTag.valueOf(yRot));
		rotation.add(FloatTag.valueOf(xRot));
		tag.put("Rotation", rotation);
		tag.putFloat("FallDistance", fallDistance);
		// Fire and Air are written as int tags here, while Minecraft stores both as shorts.
		tag.putInt("Fire", remainingFireTicks);
		tag.putInt("Air", airSupply);
		tag.putBoolean("OnGround", onGround);
		tag.putUUID("UUID", uuid);
		if (noGravity) tag.putBoolean("NoGravity", true);
		if (ticksFrozen > 0) tag.putInt("TicksFrozen", ticksFrozen);
		if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
		CompoundTag attachments = serializeAttachments(registryAccess());
		if (attachments != null) tag.put("neoforge:attachments", attachments);
		addAdditionalSaveData(tag);
		if (isVehicle()) {
			ListTag list = new ListTag();
			for (Entity passenger : passengers) {
				CompoundTag passengerTag = new CompoundTag();
				if (passenger.saveAsPassenger(passengerTag)) list.add(passengerTag);
			}
			if (!list.isEmpty()) tag.put("Passengers", list);
		}
		return tag;
	}

	public void load(CompoundTag tag) {
		ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
		ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
		ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
		// Values load as stored, while Minecraft zeroes any motion component above 10 in size and
		// clamps the position to world limits.
		if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
		if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
		if (rotation.size() == 2) {
			setYRot(rotation.getFloat(0));
			setXRot(rotation.getFloat(1));
		}
		setOldPosAndRot();
		fallDistance = tag.getFloat("FallDistance");
		remainingFireTicks = tag.getInt("Fire");
		if (tag.contains("Air")) airSupply = tag.getInt("Air");
		onGround = tag.getBoolean("OnGround");
		if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
		noGravity = tag.getBoolean("NoGravity");
		ticksFrozen = tag.getInt("TicksFrozen");
		if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
		if (tag.contains("neoforge:attachments")) deserializeAttachments(registryAccess(), tag.getCompound("neoforge:attachments"));
		readAdditionalSaveData(tag);
	}

	private static ListTag doubles(double... values) {
		ListTag list = new ListTag();
		for (double v : values) list.add(DoubleTag.valueOf(v));
		return list;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getId() + " @ " + position + "]";
	}

	@FunctionalInterface
	public interface MoveFunction {
		void accept(Entity entity, double x, double y, double z);
	}

	public enum RemovalReason {
		KILLED(true, false),
		DISCARDED(true, false),
		UNLOADED_TO_CHUNK(false, true),
		UNLOADED_WITH_PLAYER(false, false),
		CHANGED_DIMENSION(false, false);

		private final boolean destroy;
		private final boolean save;

		RemovalReason(boolean destroy, boolean save) {
			this.destroy = destroy;
			this.save = save;
		}

		public boolean shouldDestroy() {
			return destroy;
		}

		public boolean shouldSave() {
			return save;
		}
	}
}
