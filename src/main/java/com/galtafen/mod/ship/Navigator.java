/*
 * Autopilot for a ship: it steers toward a chosen celestial body, waits for the crew to sit, then
 * runs a thrust cruise, a pulse-drive trip or a warp jump. Static helpers build a Plan from a
 * Stock snapshot of engines and tanks, which status packs into NBT for the information center and
 * tick rechecks before committing. The caller calls start, then tick once per server tick with a
 * fresh View, and the instance keeps phase, timer, mode, target and engager between ticks. Phases
 * go ALIGN, CREW, COUNTDOWN, TRAVEL, with thrust skipping from ALIGN straight to TRAVEL. Every
 * ending passes through arrive or finish, which reset to IDLE and message everyone aboard.
 */
package com.galtafen.mod.ship;

import com.galtafen.mod.Config;
import com.galtafen.mod.GaltafenMod;
import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.block.entity.PropellantTankBlockEntity;
import com.galtafen.mod.block.entity.PulseDriveBlockEntity;
import com.galtafen.mod.block.entity.ShipInformationCenterBlockEntity;
import com.galtafen.mod.block.entity.WarpDriveBlockEntity;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.ShipTransferEffectPacket;
import com.galtafen.mod.network.SicNoticePacket;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.ModDimensions;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Autopilot kapal — mengarahkan kapal, menunggu kru duduk, lalu menjalankan perjalanan thrust, pulse atau warp
 * ke target. Snapshot kapal masuk lewat [View].
 */
public final class Navigator {
	/**
	 * Phase codes held in phase. WARP_SPOOL is not a phase: it is the tick count loaded into timer
	 * when the warp countdown starts, 200 ticks or 10 seconds at 20 ticks per second.
	 */
	public static final int IDLE = 0, ALIGN = 1, CREW = 2, COUNTDOWN = 3, TRAVEL = 4, WARP_SPOOL = 200;

	/** Jumlah exotic matter yang terpakai per lompatan warp. */
	public static final int EXOTIC_LEAK = 5;

	/**
	 * Warp cost is WARP_BASE plus one unit per 1000 blocks, so a 500,000 block trip needs 100 +
	 * 500 = 600 antimatter.
	 */
	public static final long WARP_BASE = 100;
	public static final double WARP_PER_BLOCK = 0.001;
	/**
	 * Light-year distances from CelestialBody are scaled by this value into blocks, so
	 * interstellar plans compare against block ranges.
	 */
	public static final double LY_BLOCKS = 1_000_000.0;
	public static final ResourceLocation WARP_RESEARCH = ResourceLocation.fromNamespaceAndPath("galtafen", "warp_drive");

	/**
	 * Alignment passes when the nose is within 2 degrees of the target direction and spin is under
	 * ALIGN_SPIN. After ALIGN_TIMEOUT ticks it passes anyway.
	 */
	private static final double ALIGN_ANGLE = Math.toRadians(2.0);
	private static final double ALIGN_SPIN = 0.05;
	/**
	 * Extra clearance added to the warp arrival radius beyond the braking distance or entry
	 * radius.
	 */
	private static final double ARRIVAL_PAD = 200.0;
	private static final int ALIGN_TIMEOUT = 600;
	/**
	 * While crew are standing, the crew reminder repeats every CREW_NOTICE ticks.
	 */
	private static final int CREW_NOTICE = 100;

	@Nullable
	private ResourceKey<CelestialBody> target;
	/**
	 * The mode the autopilot is flying. The information center's selected mode can differ and is
	 * only used for planning in status.
	 */
	private NavMode mode = NavMode.PULSE;
	private int phase = IDLE;
	/**
	 * Counts up during ALIGN and CREW and counts down from WARP_SPOOL during the warp countdown.
	 */
	private int timer;
	/**
	 * Player who engaged the autopilot. Their research decides which pulse fuels and whether warp
	 * are allowed, and startPulse runs on their behalf.
	 */
	@Nullable
	private UUID engager;
	/**
	 * Reused each tick as the unit vector toward the target. steer hands out this same instance,
	 * so callers see later updates.
	 */
	private final Vector3d direction = new Vector3d(0, 0, 1);

	/** Stok mesin dan tangki kapal. */
	public record Stock(int rockets, List<PulseDriveBlockEntity> pulseDrives, List<WarpDriveBlockEntity> warpDrives,
						List<PropellantTankBlockEntity> tanks) {
		/**
		 * Stock totals sum every tank or drive in the lists. Empty lists give zero, which leaves
		 * zero range.
		 */
		long fuel() {
			return tanks.stream().mapToLong(PropellantTankBlockEntity::fuel).sum();
		}

		long oxygen() {
			return tanks.stream().mapToLong(PropellantTankBlockEntity::oxygen).sum();
		}

		long stored(PulseFuel fuel) {
			return pulseDrives.stream().mapToLong(drive -> drive.stored(fuel)).sum();
		}

		long antimatter() {
			return warpDrives.stream().mapToLong(WarpDriveBlockEntity::antimatter).sum();
		}

		int exotic() {
			return warpDrives.stream().mapToInt(WarpDriveBlockEntity::exotic).sum();
		}
	}

	/** Hasil hitung rencana perjalanan: jarak, jangkauan, ETA, bahan bakar, kebutuhan dan kendala. */
	public record Plan(double distance, double range, int eta, String fuel, long need, @Nullable String issue) {
		/**
		 * Overridden only to mark the accessor nullable. A null issue means the plan is flyable,
		 * and eta -1 means the target cannot be reached.
		 */
		@Nullable
		public String issue() {
			return issue;
		}
	}

	public boolean active() {
		return phase != IDLE;
	}

	public int phase() {
		return phase;
	}

	public NavMode mode() {
		return mode;
	}

	@Nullable
	public ResourceKey<CelestialBody> target() {
		return target;
	}

	/** Arah steering aktif, null kalau idle. */
	@Nullable
	public Vector3dc steer() {
		return phase == IDLE ? null : direction;
	}

	/** Cruise thrust di dalam sistem. */
	public boolean cruising() {
		return phase == TRAVEL && mode == NavMode.THRUST;
	}

	/** Warp lagi spool. */
	public boolean warpCharging() {
		return phase == COUNTDOWN && mode == NavMode.WARP;
	}

	/** Sisa detik spool warp buat HUD, 0 kalau nggak lagi charge. */
	public int warpSeconds() {
		// Ceiling division from ticks to seconds: 200 ticks show 10, and 1 tick still shows 1.
		return warpCharging() ? (timer + 19) / 20 : 0;
	}

	/**
	 * Keeps target, mode and engager, so status and getters still report the last trip.
	 */
	public void clear() {
		phase = IDLE;
		timer = 0;
	}

	/**
	 * Always begins at ALIGN with the timer reset, replacing any trip already in progress.
	 */
	public void start(ResourceKey<CelestialBody> target, NavMode mode, UUID engager) {
		this.target = target;
		this.mode = mode;
		this.engager = engager;
		phase = ALIGN;
		timer = 0;
		GaltafenMod.LOGGER.info("Nav engaged: {} to {}", mode, target.location());
	}

	@Nullable
	public static Holder.Reference<CelestialBody> body(ServerLevel level, @Nullable ResourceLocation id) {
		// Returns null both for a null id and when the registry or entry is missing. Callers treat
		// either case as no target.
		if (id == null) {
			return null;
		}
		return level.registryAccess().registry(CelestialBody.REGISTRY)
				.flatMap(registry -> registry.getHolder(ResourceKey.create(CelestialBody.REGISTRY, id)))
				.orElse(null);
	}

	public static double stopBlocks() {
		// The product is about 2192, so the literal constant is the result. It is used as the
		// braking margin kept in front of a body's surface.
		return Math.min(941.7673834562862, Math.sqrt(5000.0) * 31.0);
	}

	public static boolean interstellar(ServerLevel level, Holder<CelestialBody> body) {
		// A body whose system is another dimension counts as interstellar.
		return !body.value().system().equals(level.dimension());
	}

	public static double lightYears(ServerLevel level, @Nullable Holder<CelestialBody> body) {
		return body == null ? 0.0 : CelestialBody.lightYears(level.dimension(), body.value().system());
	}

	/** Jarak (blok) dari posisi kapal ke permukaan body, dikurangi jarak pengereman. */
	public static double distance(Vector3dc position, CelestialBody body) {
		Vec3 center = body.position();
		// Can be negative once the ship is inside the braking margin. plan clamps it for ETA and
		// flags it as too_close.
		return new Vector3d(center.x, center.y, center.z).distance(position) - body.radius() - stopBlocks();
	}

	/** Bahan bakar pulse yang boleh dipakai: yang sudah di-research player, atau cuma propellant tanpa player. */
	public static Set<PulseFuel> rights(MinecraftServer server, @Nullable UUID player) {
		Set<PulseFuel> rights = EnumSet.noneOf(PulseFuel.class);
		for (PulseFuel fuel : PulseFuel.values()) {
			// Without a player only PROPELLANT is allowed, whatever the research state.
			if (player != null ? fuel.researched(server, player) : fuel == PulseFuel.PROPELLANT) {
				rights.add(fuel);
			}
		}
		return rights;
	}

	public static boolean warpResearched(MinecraftServer server, @Nullable UUID player) {
		return player != null && ResearchHelper.isCompleted(server, player, WARP_RESEARCH);
	}

	/**
	 * Hitung jarak, jangkauan, ETA, kebutuhan bahan bakar, dan kendala (issue) untuk mode yang dipilih.
	 * player null berarti nggak ada research selain propellant.
	 */
	public static Plan plan(ServerLevel level, Vector3dc position, @Nullable Holder<CelestialBody> body, NavMode mode,
							Stock stock, @Nullable UUID player) {
		// Outside space, or with no target, the plan returns distance -1 and eta -1 with an issue,
		// so no range check runs.
		if (!ModDimensions.isSpace(level)) {
			return new Plan(-1, 0, -1, "", 0, "not_space");
		}
		if (body == null) {
			return new Plan(-1, 0, -1, "", 0, "no_target");
		}

		boolean interstellar = interstellar(level, body);
		// Interstellar distance ignores the ship's position: it is the system-to-system light
		// years times LY_BLOCKS.
		double distance = interstellar ? lightYears(level, body) * LY_BLOCKS : distance(position, body.value());
		MinecraftServer server = level.getServer();
		double range = 0.0;
		int eta = -1;
		String fuel = "";

		long need = 0;
		String issue = null;

		// Per-tick fuel draw of all rockets together. With zero rockets it is zero, and
		// propellantTicks then returns zero range.
		double rocketDemand = stock.rockets() * Config.ROCKET_ENGINE_FUEL.get();

		switch (mode) {
			case THRUST -> {
				double speed = Config.SHIP_MAX_SPEED.get();
				// Speed is treated as blocks per second, so ticks divided by 20 give seconds. ETA
				// is distance over speed, rounded up.
				range = propellantTicks(stock, rocketDemand) * speed / 20.0;
				eta = (int) Math.ceil(Math.max(0.0, distance) / speed);
				fuel = "propellant";

				if (interstellar) {
					issue = "interstellar";
				}
				// Checked after interstellar, so a ship with no rockets reports no_rocket even on
				// an interstellar target.
				if (stock.rockets() == 0) {
					issue = "no_rocket";
				}
			}
			case PULSE -> {
				Set<PulseFuel> rights = rights(server, player);
				double left = Math.max(0.0, distance);
				double seconds = 0.0;

				// Walks fuel tiers from the last enum value down and spends each allowed tier's
				// reach in turn. Example: 1000 blocks, a 600-block tier at speed 100, then an
				// 800-block tier at speed 50, gives 6 + 8 = 14 seconds.
				for (int i = PulseFuel.values().length - 1; i >= 0; i--) {
					PulseFuel tier = PulseFuel.values()[i];
					if (!rights.contains(tier)) {
						continue;
					}

					// Propellant in pulse mode burns four times the rocket demand. Other tiers
					// last as long as stored fuel divided by their per-tick use.
					double ticks = tier == PulseFuel.PROPELLANT
							? propellantTicks(stock, rocketDemand * 4.0)
							: stock.stored(tier) / tier.perTick;
					double reach = ticks * tier.speed / 20.0;
					if (reach <= 0.0) {
						continue;
					}
					// The reported fuel is the first tier with any reach, which is the highest
					// allowed tier that can move the ship.
					if (fuel.isEmpty()) {
						fuel = tier.id;
					}
					// Range adds up every usable tier, even after the distance is covered, so
					// range can exceed distance.
					range += reach;
					double used = Math.min(left, reach);
					seconds += used / tier.speed;
					left -= used;
				}

				// Any distance left after all tiers makes the ETA -1.
				eta = left > 0.0 ? -1 : (int) Math.ceil(seconds);

				if (fuel.isEmpty()) {
					fuel = PulseFuel.PROPELLANT.id;
				}

				if (stock.pulseDrives().isEmpty()) {
					issue = "no_pulse_drive";
				} else if (stock.rockets() == 0) {
					issue = "no_rocket";
				}

				// Checked last, so interstellar replaces no_pulse_drive or no_rocket.
				if (interstellar) {
					issue = "interstellar";
				}
			}
			case WARP -> {
				fuel = "antimatter";
				need = WARP_BASE + (long) Math.ceil(Math.max(0.0, distance) * WARP_PER_BLOCK);
				// Inverse of the cost formula: 600 antimatter gives (600 - 100) / 0.001 = 500,000
				// blocks. Stock at or below WARP_BASE gives zero.
				range = Math.max(0, (stock.antimatter() - WARP_BASE) / WARP_PER_BLOCK);
				// Fixed 10 seconds, matching the WARP_SPOOL countdown rather than the distance.
				eta = 10;

				if (stock.warpDrives().isEmpty()) {
					issue = "no_warp_drive";
				} else if (!warpResearched(server, player)) {
					issue = "warp_research";
				} else if (stock.exotic() < EXOTIC_LEAK) {
					issue = "exotic";
				}
			}
		}

		// The generic checks only run when no mode-specific issue was set, so too_close wins over
		// fuel. Interstellar trips never count as too close.
		if (issue == null && !interstellar && distance <= 0) {
			issue = "too_close";
		}
		if (issue == null && range < distance) {
			issue = "fuel";
		}

		return new Plan(distance, range, eta, fuel, need, issue);
	}

	/** Tick umur propellant dari cadangan fuel+oxygen stok kapal. */
	private static double propellantTicks(Stock stock, double demand) {
		// Guards the division: zero demand means no rockets, so there is no propellant range.
		if (demand <= 0) {
			return 0;
		}
		// Oxygen is drawn at half the fuel rate. With demand 10, 1000 fuel gives 100 ticks and 400
		// oxygen gives 80 ticks, so the result is 80.
		return Math.min(stock.fuel() / demand, stock.oxygen() / (demand * 0.5));
	}

	/** Snapshot status navigasi sebagai NBT untuk SIC. */
	public CompoundTag status(ServerLevel level, View view, ShipInformationCenterBlockEntity sic, Stock stock) {
		// The plan uses the center's selected target, mode and operator. phase, active_mode and
		// active_target describe the running trip, which may be a different one.
		Holder.Reference<CelestialBody> selected = body(level, sic.target());
		Plan plan = plan(level, view.position(), selected, sic.mode(), stock, sic.operator());
		CompoundTag tag = new CompoundTag();
		tag.putInt("phase", phase);
		tag.putInt("active_mode", mode.ordinal());
		tag.putString("active_target", phase != IDLE && target != null ? target.location().toString() : "");
		// Same ceiling conversion as warpSeconds. It is zero outside the warp countdown.
		tag.putInt("timer", phase == COUNTDOWN && mode == NavMode.WARP ? (timer + 19) / 20 : 0);
		tag.putDouble("distance", plan.distance());
		tag.putDouble("ly", selected != null && interstellar(level, selected) ? lightYears(level, selected) : 0.0);
		tag.putDouble("range", plan.range());
		tag.putInt("eta", plan.eta());
		tag.putString("fuel", plan.fuel());
		tag.putLong("need", plan.need());
		tag.putLong("antimatter", stock.antimatter());
		tag.putInt("exotic", stock.exotic());
		tag.putString("issue", plan.issue() == null ? "" : plan.issue());
		// Bit 0 (thrust) is always set. Bit 1 is set when there are pulse drives and bit 2 when
		// there are warp drives.
		int modes = 0b1 | (stock.pulseDrives().isEmpty() ? 0 : 0b10) | (stock.warpDrives().isEmpty() ? 0 : 0b100);
		tag.putInt("modes", modes);
		ListTag standing = new ListTag();
		for (ServerPlayer player : view.standing()) {
			standing.add(StringTag.valueOf(player.getGameProfile().getName()));
		}
		tag.put("standing", standing);
		// Crew counts seated players plus the standing list. The standing names are listed so the
		// screen can show who still needs a seat.
		tag.putInt("crew", view.seated() + view.standing().size());
		tag.putInt("seated", view.seated());
		return tag;
	}

	/** Snapshot kapal per tick. */
	public record View(Vector3dc position, Vector3dc nose, double spin, int seated,
					   List<ServerPlayer> standing, List<ServerPlayer> aboard) {
	}

	/** Satu tick autopilot. */
	public void tick(CockpitBlockEntity cockpit, ServerLevel level, ServerSubLevel ship,
					 @Nullable ShipInformationCenterBlockEntity sic, Stock stock, View view) {
		if (phase == IDLE) {
			return;
		}

		Holder.Reference<CelestialBody> body = target == null ? null : body(level, target.location());
		// A missing information center, a missing target body or leaving space aborts the trip in
		// any phase.
		if (sic == null || body == null || !ModDimensions.isSpace(level)) {
			finish(view, "message.galtafen.sic.aborted");
			return;
		}

		Vec3 center = body.value().position();
		direction.set(center.x, center.y, center.z).sub(view.position());
		// Skips normalising a near-zero vector, which would divide by its length. In that case the
		// direction keeps its unnormalised value.
		if (direction.lengthSquared() > 1.0E-6) {
			direction.normalize();
		}

		double distance = distance(view.position(), body.value());

		switch (phase) {
			case ALIGN -> {
				timer++;
				// Written as negations so a NaN angle or spin counts as not aligned. It waits
				// until both pass or the timeout tick is reached.
				if (timer < ALIGN_TIMEOUT && (!(view.nose().angle(direction) < ALIGN_ANGLE) || !(view.spin() < ALIGN_SPIN))) {
					return;
				}

				timer = 0;
				if (mode == NavMode.THRUST) {
					phase = TRAVEL;
					notify(view, Component.translatable("message.galtafen.sic.cruise", CelestialBody.name(body)));
				} else {
					phase = CREW;
				}
			}
			case CREW -> {
				if (!view.standing().isEmpty()) {
					// Uses the value before incrementing, so the reminder goes out on the first
					// waiting tick and then every 100 ticks.
					if (timer++ % CREW_NOTICE == 0) {
						notify(view, Component.translatable("message.galtafen.sic.crew", names(view.standing())));
					}
					return;
				}
				timer = 0;

				if (mode == NavMode.PULSE) {
					// startPulse may return a message, which is forwarded. If no pulse resulted,
					// the trip ends silently with clear rather than finish.
					Component message = cockpit.startPulse(level.getServer(), engager);
					if (message != null) {
						notify(view, message);
					}
					if (cockpit.pulse() == 0) {
						clear();
						return;
					}
					phase = COUNTDOWN;
				} else {
					// Warp re-plans with the engager's research. Any issue ends the trip with a
					// key built from the issue name, such as message.galtafen.sic.issue.fuel.
					Plan plan = plan(level, view.position(), body, mode, stock, engager);
					if (plan.issue() != null) {
						finish(view, "message.galtafen.sic.issue." + plan.issue());
						return;
					}
					phase = COUNTDOWN;
					timer = WARP_SPOOL;
					notify(view, Component.translatable("message.galtafen.sic.warp_charge", CelestialBody.name(body)));
				}
			}
			case COUNTDOWN -> {
				if (mode == NavMode.PULSE) {
					// Pulse waits here until the cockpit reports pulsing. It aborts if the pulse
					// count drops to zero first.
					if (cockpit.pulsing()) {
						phase = TRAVEL;
					} else if (cockpit.pulse() == 0) {
						finish(view, "message.galtafen.sic.aborted");
					}
					return;
				}

				// Anyone standing up during the warp spool cancels the jump.
				if (!view.standing().isEmpty()) {
					finish(view, "message.galtafen.sic.aborted");
					return;
				}
				// Counts down from WARP_SPOOL, so the jump fires on the 200th countdown tick.
				if (--timer <= 0) {
					jump(level, ship, body, stock, view);
				}
			}
			case TRAVEL -> {
				if (mode == NavMode.THRUST) {
					// Distance already subtracts the braking margin, so zero or less means the
					// ship has reached its stopping point.
					if (distance <= 0) {
						arrive(view, body);
					}
					return;
				}

				// The pulse trip ends when the cockpit's pulses run out. It counts as arrival only
				// within stopBlocks of the braking point, otherwise as stopped short.
				if (cockpit.pulse() == 0) {
					if (distance <= stopBlocks()) {
						arrive(view, body);
					} else {
						finish(view, "message.galtafen.sic.stopped");
					}
				}
			}
			// Any unknown phase value is reset to IDLE.
			default -> clear();
		}
	}

	private void jump(ServerLevel level, ServerSubLevel ship, Holder.Reference<CelestialBody> body, Stock stock, View view) {
		// Re-plans at the moment of the jump, because fuel or crew research may have changed
		// during the countdown.
		Plan plan = plan(level, view.position(), body, NavMode.WARP, stock, engager);
		if (plan.issue() != null) {
			finish(view, "message.galtafen.sic.issue." + plan.issue());
			return;
		}

		long antimatter = plan.need();
		int exotic = EXOTIC_LEAK;
		// Drains antimatter and exotic matter across the drives in list order. Each call returns
		// how much it took, and that amount is subtracted from what is still owed.
		for (WarpDriveBlockEntity drive : stock.warpDrives()) {
			antimatter -= drive.drainAntimatter(antimatter);
			exotic -= drive.leakExotic(exotic);
		}

		Vec3 center = body.value().position();
		ServerLevel destination = level.getServer().getLevel(body.value().system());
		if (destination == null) {
			finish(view, "message.galtafen.sic.aborted");
			return;
		}

		// Interstellar arrivals come in on the -Z side of the body. In-system arrivals stay on the
		// side the ship approached from, falling back to +X when the ship sits at the center.
		Vector3d from = interstellar(level, body) ? new Vector3d(0, 0, -1)
				: new Vector3d(view.position()).sub(center.x, center.y, center.z);
		if (from.lengthSquared() < 1.0E-6) {
			from.set(1, 0, 0);
		}
		from.normalize();
		// Places the ship beyond both the braking margin and the body's entry radius, each padded
		// by ARRIVAL_PAD.
		double radius = Math.max(body.value().radius() + stopBlocks() + ARRIVAL_PAD, body.value().entryRadius() + ARRIVAL_PAD);
		Vector3d spot = new Vector3d(from).mul(radius).add(center.x, center.y, center.z);
		// The ship arrives facing the body's center.
		Vector3d heading = new Vector3d(from).negate();

		// The flash effect is sent to the players aboard before the ship is moved.
		ShipTransferEffectPacket flash = new ShipTransferEffectPacket(false, false);
		view.aboard().forEach(player -> ModNetwork.sendTo(player, flash));

		ShipTransfer.warp(ship, destination, spot, heading);
		GaltafenMod.LOGGER.info("Warp jump to {} ({} mB antimatter)", body.key().location(), plan.need());
		arrive(view, body);
	}

	private void arrive(View view, Holder<CelestialBody> body) {
		GaltafenMod.LOGGER.info("Nav arrived at {} ({})", CelestialBody.id(body), mode);
		clear();
		notify(view, Component.translatable("message.galtafen.sic.arrived", CelestialBody.name(body)));
	}

	private void finish(View view, String key) {
		// Logs before clear so the log records the phase the trip ended in, not IDLE.
		GaltafenMod.LOGGER.info("Nav ended in phase {}: {}", phase, key);
		clear();
		notify(view, Component.translatable(key));
	}

	private static String names(List<ServerPlayer> players) {
		return String.join(", ", players.stream().map(player -> player.getGameProfile().getName()).toList());
	}

	public static void notify(View view, Component message) {
		SicNoticePacket packet = new SicNoticePacket(message);
		// Only players in the View's aboard list receive notices. An empty list sends nothing.
		view.aboard().forEach(player -> ModNetwork.sendTo(player, packet));
	}
}
