/*
 * Runs a tall rocket entity that waits on a pad, counts down for 200 ticks against a launch
 * controller block entity, then climbs and delivers its cargo. State and timer sit in synced
 * entity data, so the client can draw countdown and flight particles. Only the server advances the
 * state machine, spends fuel at ignition and deploys. A launch is armed by startCountdown or
 * startAsteroid, and the fields they set decide which of three paths deploy takes: a megastructure
 * launch, an asteroid-belt delivery or a satellite research unlock. Players load payloads, pick
 * the rocket up or break it only while it is idle.
 */
package com.galtafen.mod.entity;

import com.galtafen.mod.asteroid.AsteroidMining;
import com.galtafen.mod.asteroid.Belt;
import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.client.ClientParticles;
import com.galtafen.mod.init.ModEntities;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModSounds;
import com.galtafen.mod.megastructure.Megastructure;
import com.galtafen.mod.megastructure.Megastructures;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.research.RitaCommand;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class CargoRocketEntity extends Entity {

	public static final float WIDTH = 3.0f;
	public static final float HEIGHT = 20.0f;
	public static final int STATE_IDLE = 0;
	public static final int STATE_COUNTDOWN = 1;
	public static final int STATE_FLIGHT = 2;
	/**
	 * At 20 ticks per second the countdown lasts ten seconds.
	 */
	public static final int COUNTDOWN_TICKS = 200;
	/**
	 * This is the remaining-tick mark at which the launch sound starts and the countdown particles
	 * switch to heavy exhaust.
	 */
	public static final int IGNITION_TICKS = 70;
	public static final long MAX_HYDROGEN = 1_000_000_000L;

	/**
	 * This is the base speed gain per tick, which tick() scales up by the number of elapsed flight
	 * seconds.
	 */
	private static final double ACCELERATION = 0.004;
	private static final double MAX_SPEED = 4.0;
	/**
	 * A flight ends in deploy once its timer passes this, even if the height limit was not
	 * reached.
	 */
	private static final int MAX_FLIGHT_TICKS = 1200;
	private static final double MESSAGE_RANGE = 64.0;
	/**
	 * State and timer are synced so that client-side particles follow the server's state machine.
	 */
	private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.defineId(CargoRocketEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> TIMER = SynchedEntityData.defineId(CargoRocketEntity.class, EntityDataSerializers.INT);

	/**
	 * Its block entity must stay formed through the countdown, and it supplies the fuel at
	 * ignition.
	 */
	@Nullable
	private BlockPos controllerPos;
	private double speed;
	@Nullable
	private Bodies.Body target;
	@Nullable
	private UUID owner;
	private ItemStack payload = ItemStack.EMPTY;
	@Nullable
	private Megastructure megastructure;
	@Nullable
	private Belt belt;
	/**
	 * This only has meaning while belt is set, and it is saved only in that case.
	 */
	private int asteroidTarget;

	public CargoRocketEntity(EntityType<? extends CargoRocketEntity> type, Level world) {
		super(type, world);
		this.noCulling = true;
	}

	public static CargoRocketEntity create(Level level, BlockPos pad, BlockPos controller, float yaw) {
		CargoRocketEntity rocket = new CargoRocketEntity(ModEntities.CARGO_ROCKET.get(), level);
		// Centres the rocket on the pad block horizontally at the pad's own y; it stays idle until
		// a start method is called.
		rocket.moveTo(pad.getX() + 0.5, pad.getY(), pad.getZ() + 0.5, yaw, 0.0f);
		rocket.controllerPos = controller;
		return rocket;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(STATE, STATE_IDLE);
		builder.define(TIMER, 0);
	}

	public int state() {
		return this.entityData.get(STATE);
	}

	public int timer() {
		return this.entityData.get(TIMER);
	}

	/**
	 * State and timer are always written together, so every state change restarts the timer from
	 * the given value.
	 */
	private void setState(int state, int timer) {
		this.entityData.set(STATE, state);
		this.entityData.set(TIMER, timer);
	}

	@Override
	public void tick() {
		super.tick();
		int state = state();
		int timer = timer();
		// The client only draws effects from the synced values and never changes state.
		if (level().isClientSide()) {
			if (state == STATE_COUNTDOWN) {
				countdownParticles(timer);
			}
			else if (state == STATE_FLIGHT) {
				flightParticles(timer);
			}
			return;
		}
		if (state == STATE_COUNTDOWN) {
			// The pad is checked every countdown tick, so breaking or unforming the controller
			// aborts the launch.
			if (!padReady()) {
				setState(STATE_IDLE, 0);
				stopLaunchSound();
				broadcast(Component.translatable("message.galtafen.rocket.aborted"));
				return;
			}
			// Timer runs 0 to 199, so remaining runs 200 down to 1. Timer 0 announces 10, and
			// timer 140 (remaining 60) announces 3 with pitch 1.5 for the last three beeps.
			int remaining = COUNTDOWN_TICKS - timer;
			if (remaining % 20 == 0 && remaining > 0) {
				broadcast(Component.translatable("message.galtafen.rocket.countdown", remaining / 20));
				level().playSound(null, getX(), getY(), getZ(), SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.BLOCKS, 2.0f, remaining <= 60 ? 1.5f : 1.0f);
			}
			// Remaining 70 is timer 130, so the launch sound starts 3.5 seconds before ignition.
			if (remaining == IGNITION_TICKS) {
				level().playSound(null, this, ModSounds.CARGO_ROCKET_LAUNCH.get(), SoundSource.NEUTRAL, 16.0f, 1.0f);
			}
			// Ignition happens on the tick where timer is 199. The timer is not incremented there
			// because ignite resets it through setState.
			if (timer + 1 >= COUNTDOWN_TICKS) {
				ignite();
			}
			else {
				this.entityData.set(TIMER, timer + 1);
			}
		}
		else if (state == STATE_FLIGHT) {
			// The old timer value is used below, so the first flight tick adds exactly
			// ACCELERATION.
			this.entityData.set(TIMER, timer + 1);
			// The gain is 0.004 × (1 + t/20). Over the first 20 ticks speed reaches 0.004 × 29.5 =
			// 0.118 blocks per tick, and it is capped at 4.
			speed = Math.min(MAX_SPEED, speed + ACCELERATION * (1.0 + timer / 20.0));
			// The rocket moves by setPos with no collision checks.
			setPos(getX(), getY() + speed, getZ());
			if (getY() > level().getMaxBuildHeight() + 256 || timer > MAX_FLIGHT_TICKS) {
				// Deploy runs once, and the entity is removed afterwards whatever path deploy
				// took.
				deploy();
				discard();
			}
		}
	}

	public void startCountdown(BlockPos controller, Bodies.Body body, UUID launcher, @Nullable Megastructure structure) {
		// The three-argument overload clears megastructure, so it has to be assigned after that
		// call.
		startCountdown(controller, body, launcher);
		megastructure = structure;
	}

	/**
	 * This clears belt and megastructure, so values left from an earlier mission cannot change the
	 * deploy path.
	 */
	public void startCountdown(BlockPos controller, Bodies.Body body, UUID launcher) {
		controllerPos = controller;
		owner = launcher;
		target = body;
		megastructure = null;
		belt = null;
		asteroidTarget = 0;
		setState(STATE_COUNTDOWN, 0);
	}

	public void startAsteroid(BlockPos controller, Belt belt, int asteroidTarget, UUID launcher) {
		controllerPos = controller;
		owner = launcher;
		// Target is cleared so that deploy and ignite take the belt path.
		target = null;
		megastructure = null;
		this.belt = belt;
		this.asteroidTarget = asteroidTarget;
		setState(STATE_COUNTDOWN, 0);
	}

	public int asteroidPayload() {
		return AsteroidMining.payload(payload);
	}

	private void stopLaunchSound() {
		if (!(level() instanceof ServerLevel server)) {
			return;
		}
		// The packet names only the sound and its source, and it goes to players within 512
		// blocks.
		ClientboundStopSoundPacket stop = new ClientboundStopSoundPacket(ModSounds.CARGO_ROCKET_LAUNCH.get().getLocation(), SoundSource.NEUTRAL);
		for (ServerPlayer player : server.players()) {
			if (player.distanceToSqr(this) < 512.0 * 512.0) {
				player.connection.send(stop);
			}
		}
	}

	/**
	 * This only acts during the countdown; an idle or flying rocket is left as it is.
	 */
	public void abort() {
		if (state() == STATE_COUNTDOWN) {
			setState(STATE_IDLE, 0);
			stopLaunchSound();
			broadcast(Component.translatable("message.galtafen.rocket.aborted"));
		}
	}

	@Nullable
	public Bodies.Body target() {
		return target;
	}

	@Nullable
	public SatelliteType payloadType() {
		return SatelliteType.of(payload);
	}

	public boolean hasPayload() {
		return !payload.isEmpty();
	}

	/**
	 * The paths are checked in priority order. The megastructure path needs target and owner too,
	 * and the belt path hands over whatever payload is loaded.
	 */
	private void deploy() {
		if (megastructure != null && target != null && owner != null && level() instanceof ServerLevel server) {
			Megastructures.launch(server.getServer(), owner, megastructure);
			megastructure = null;
			return;
		}
		if (belt != null && owner != null && level() instanceof ServerLevel server) {
			AsteroidMining.deliver(server.getServer(), owner, belt, asteroidTarget, payload);
			payload = ItemStack.EMPTY;
			belt = null;
			return;
		}
		if (target == null || owner == null || payload.isEmpty() || !(level() instanceof ServerLevel server)) {
			return;
		}
		SatelliteType type = SatelliteType.of(payload);
		if (type == null) {
			return;
		}
		// The research flag is set even when the owner is offline; the message and the
		// introduction need the player online.
		ResearchHelper.setSatellite(server.getServer(), owner, type.key(target.research()), true);
		payload = ItemStack.EMPTY;
		ServerPlayer player = server.getServer().getPlayerList().getPlayer(owner);
		if (player != null) {
			player.sendSystemMessage(Component.translatable("message.galtafen.rocket.deployed", Component.translatable(target.nameKey())));
			RitaCommand.introduce(player, type, Component.translatable(target.nameKey()));
		}
	}

	private void ignite() {
		// Assist is only computed on the server for an owned rocket, and it changes how much fuel
		// is spent.
		boolean assist = owner != null && level() instanceof ServerLevel server && LaunchControllerBlockEntity.assist(server.getServer(), owner);
		if (level().getBlockEntity(controllerPos) instanceof LaunchControllerBlockEntity controller) {
			boolean ok;
			if (belt != null) {
				ok = controller.consumeFuel(belt.hydrogen(assist), belt.oxygen(assist));
			}
			else {
				ok = target != null && controller.consumeLaunch(target, assist, megastructure);
			}
			// A missing controller block entity or a failed fuel draw both fall through to the
			// no-fuel abort below.
			if (ok) {
				setState(STATE_FLIGHT, 0);
				// Speed is reset so that every flight starts from rest.
				speed = 0.0;
				broadcast(Component.translatable("message.galtafen.rocket.liftoff"));
				return;
			}
		}
		setState(STATE_IDLE, 0);
		stopLaunchSound();
		broadcast(Component.translatable("message.galtafen.launch.no_fuel"));
	}

	private boolean padReady() {
		// The loaded check comes first, so the block entity is only looked up at a loaded
		// position.
		return controllerPos != null && level().isLoaded(controllerPos) && level().getBlockEntity(controllerPos) instanceof LaunchControllerBlockEntity controller && controller.isFormed();
	}

	private void broadcast(Component message) {
		for (Player player : level().players()) {
			if (player.distanceToSqr(this) < MESSAGE_RANGE * MESSAGE_RANGE) {
				// The messages are shown on the action bar of players within 64 blocks.
				player.displayClientMessage(message, true);
			}
		}
	}

	private void particle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
		// Each call spawns with a probability equal to the client density value.
		if (random.nextFloat() < ClientParticles.density()) {
			level().addAlwaysVisibleParticle(type, x, y, z, vx, vy, vz);
		}
	}

	private void countdownParticles(int timer) {
		// Before the last 70 ticks there is only a faint ring at radius 0.6 and an occasional puff
		// drifting down the hull.
		if (COUNTDOWN_TICKS - timer > IGNITION_TICKS) {
			for (int i = 0; i < 2; i++) {
				double angle = random.nextDouble() * Math.PI * 2.0;
				particle(ParticleTypes.CLOUD, getX() + Math.cos(angle) * 0.6, getY() + 0.1, getZ() + Math.sin(angle) * 0.6, Math.cos(angle) * 0.08, 0.01, Math.sin(angle) * 0.08);
			}
			if (random.nextInt(3) == 0) {
				particle(ParticleTypes.CLOUD, getX() + (random.nextDouble() - 0.5) * 3.0, getY() + 2.0 + random.nextDouble() * 6.0, getZ() + (random.nextDouble() - 0.5) * 3.0, 0.0, -0.02, 0.0);
			}
			return;
		}
		// Build rises from 0 at remaining 70 toward 1. At remaining 35 it is 0.5, which gives 19
		// exhaust puffs and 2 campfire plumes a tick; at remaining 1 it gives 29 and 3.
		float build = 1.0f - (COUNTDOWN_TICKS - timer) / (float) IGNITION_TICKS;
		int count = 8 + (int) (build * 22.0f);
		for (int i = 0; i < count; i++) {
			double angle = random.nextDouble() * Math.PI * 2.0;
			double v = 0.25 + random.nextDouble() * (0.3 + build * 0.4);
			particle(random.nextInt(3) == 0 ? ParticleTypes.LARGE_SMOKE : ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(), Math.cos(angle) * v, 0.02 + random.nextDouble() * 0.04, Math.sin(angle) * v);
		}
		for (int i = 0; i < 1 + (int) (build * 3.0f); i++) {
			particle(ParticleTypes.CAMPFIRE_COSY_SMOKE, getX() + (random.nextDouble() - 0.5) * 2.0, getY() + 0.5, getZ() + (random.nextDouble() - 0.5) * 2.0, 0.0, 0.05 + build * 0.05, 0.0);
		}
	}

	private void flightParticles(int timer) {
		// Trail smoke is spawned two blocks below the rocket's origin.
		for (int i = 0; i < 8; i++) {
			particle(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, getX() + (random.nextDouble() - 0.5) * 2.0, getY() - 2.0, getZ() + (random.nextDouble() - 0.5) * 2.0, 0.0, 0.01, 0.0);
		}
		// For the first 60 flight ticks a radial burst of 24 puffs is added at the rocket's base.
		if (timer < 60) {
			for (int i = 0; i < 24; i++) {
				double angle = random.nextDouble() * Math.PI * 2.0;
				double v = 0.4 + random.nextDouble() * 0.4;
				particle(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.3, getZ(), Math.cos(angle) * v, 0.05, Math.sin(angle) * v);
			}
		}
	}

	@Override
	public InteractionResult interact(Player player, InteractionHand hand) {
		// On the client this returns SUCCESS so the hand swings; the server makes every decision.
		if (level().isClientSide()) {
			return InteractionResult.SUCCESS;
		}
		int state = state();
		if (state == STATE_COUNTDOWN) {
			abort();
		}
		else if (state == STATE_IDLE) {
			ItemStack held = player.getItemInHand(hand);
			if (player.isShiftKeyDown()) {
				pickUp(player);
			}
			else if (payload.isEmpty() && SatelliteType.of(held) != null) {
				payload = held.copyWithCount(1);
				held.consume(1, player);
				player.displayClientMessage(Component.translatable("message.galtafen.rocket.payload_loaded", payload.getHoverName()), true);
			}
			else if (payload.isEmpty() && AsteroidMining.isHub(held)) {
				payload = held.copyWithCount(1);
				held.consume(1, player);
				player.displayClientMessage(Component.translatable("message.galtafen.rocket.payload_loaded", payload.getHoverName()), true);
			}
			else if (AsteroidMining.isDrone(held) && (payload.isEmpty() || (AsteroidMining.isDrone(payload) && payload.getCount() < payload.getMaxStackSize()))) {
				// Drones stack up to the stack limit. With 60 loaded, 10 held and a limit of 64,
				// add is 4: the payload becomes 64 and 6 stay in hand.
				int add = Math.min(held.getCount(), held.getMaxStackSize() - payload.getCount());
				payload = held.copyWithCount(payload.getCount() + add);
				held.consume(add, player);
				player.displayClientMessage(Component.translatable("message.galtafen.rocket.drones_loaded", payload.getCount()), true);
			}
			else {
				player.displayClientMessage(Component.translatable("message.galtafen.rocket.use_controller"), true);
			}
		}
		return InteractionResult.CONSUME;
	}

	private void pickUp(Player player) {
		dropPayload(player);
		ItemStack stack = new ItemStack(ModItems.CARGO_ROCKET.get());
		// Creative players get no rocket item. Otherwise, if the inventory refuses it, the item
		// drops at the rocket.
		if (!player.getAbilities().instabuild && !player.getInventory().add(stack)) {
			spawnAtLocation(stack);
		}
		discard();
	}

	private void dropPayload(Player player) {
		// The payload is returned to the player first, and anything the inventory does not take
		// drops at the rocket.
		if (!payload.isEmpty() && !player.getInventory().add(payload)) {
			spawnAtLocation(payload);
		}
		payload = ItemStack.EMPTY;
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// A counting or flying rocket cannot be broken.
		if (level().isClientSide() || isRemoved() || state() != STATE_IDLE) {
			return false;
		}
		else if (source.getEntity() instanceof ServerPlayer player) {
			dropPayload(player);
			if (!player.getAbilities().instabuild) {
				spawnAtLocation(new ItemStack(ModItems.CARGO_ROCKET.get()));
			}
			discard();
			return true;
		}
		return false;
	}

	@Override
	public boolean isPickable() {
		return !isRemoved();
	}

	@Override
	public boolean canBeCollidedWith() {
		// Collision is turned off while the rocket climbs.
		return state() != STATE_FLIGHT;
	}

	@Override
	public boolean isPushable() {
		return false;
	}

	@Override
	public boolean isNoGravity() {
		// The rocket never falls: flight moves it through setPos and idle keeps it in place.
		return true;
	}

	@Override
	public boolean shouldRenderAtSqrDistance(double distance) {
		// The rocket renders at up to 1024 blocks.
		return distance < 1024.0 * 1024.0;
	}

	@Override
	public ItemStack getPickResult() {
		return new ItemStack(ModItems.CARGO_ROCKET.get());
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		// Missing keys fall back to null, zero or an empty stack. A missing state reads as 0,
		// which is idle.
		controllerPos = NbtUtils.readBlockPos(tag, "controller").orElse(null);
		speed = tag.getDouble("speed");
		target = tag.contains("target") ? Bodies.get(tag.getString("target")) : null;
		owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
		payload = ItemStack.parseOptional(registryAccess(), tag.getCompound("payload"));
		megastructure = tag.contains("megastructure") ? Megastructure.byId(tag.getString("megastructure")) : null;
		belt = tag.contains("belt") ? Belt.byId(tag.getString("belt")) : null;
		asteroidTarget = tag.getInt("asteroid_target");
		// Restoring both values lets a saved countdown or flight resume where it stopped.
		setState(tag.getInt("state"), tag.getInt("timer"));
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		if (controllerPos != null) tag.put("controller", NbtUtils.writeBlockPos(controllerPos));
		tag.putDouble("speed", speed);
		if (target != null) tag.putString("target", target.id());
		if (owner != null) tag.putUUID("owner", owner);
		if (!payload.isEmpty()) tag.put("payload", payload.save(registryAccess()));
		if (megastructure != null) tag.putString("megastructure", megastructure.id());
		// Asteroid_target is written only together with belt, and it reads as 0 when absent.
		if (belt != null) {
			tag.putString("belt", belt.id());
			tag.putInt("asteroid_target", asteroidTarget);
		}
		tag.putInt("state", state());
		tag.putInt("timer", timer());
	}
}
