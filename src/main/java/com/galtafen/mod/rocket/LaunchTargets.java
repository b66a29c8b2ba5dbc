package com.galtafen.mod.rocket;

import com.galtafen.mod.observation.Bodies;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Launch targets and fuel quotes.
 *
 * <p>Hydrogen follows the rocket equation, {@code e^(Δv / EXHAUST_VELOCITY) − 1}, rounded to
 * tenths and scaled by 1'000'000 per tenth; oxygen is always half the hydrogen. A gravity
 * assist halves the Δv above {@link #ORBIT}. An unknown target costs {@link Long#MAX_VALUE}.</p>
 */
public final class LaunchTargets {

	/** Exhaust velocity, km/s. */
	public static final double EXHAUST_VELOCITY = 4.4;
	/** Cost of a target that cannot be reached. */
	public static final long UNREACHABLE = Long.MAX_VALUE;
	/** Δv from the pad into orbit, km/s. */
	public static final double ORBIT = 9.4;
	/** Gravity assist id. */
	public static final ResourceLocation GRAVITY_ASSIST = ResourceLocation.fromNamespaceAndPath(
			"galtafen", "gravity_assist");

	/** Δv per body id, km/s. */
	private static final java.util.Map<String, Double> DELTA_V = java.util.Map.ofEntries(
			java.util.Map.entry("earth", 9.4),
			java.util.Map.entry("moon", 13.4),
			java.util.Map.entry("mars", 15.1),
			java.util.Map.entry("venus", 15.6),
			java.util.Map.entry("ceres", 19.0),
			java.util.Map.entry("mercury", 17.0),
			java.util.Map.entry("jupiter", 22.0),
			java.util.Map.entry("saturn", 23.5),
			java.util.Map.entry("titan", 25.0),
			java.util.Map.entry("io", 24.5),
			java.util.Map.entry("enceladus", 25.5),
			java.util.Map.entry("uranus", 25.5),
			java.util.Map.entry("neptune", 26.5),
			java.util.Map.entry("pluto", 29.0),
			java.util.Map.entry("eris", 31.0),
			java.util.Map.entry("sun", 34.0));

	private LaunchTargets() {}

	public static double deltaV(Bodies.Body body, boolean gravityAssist) {
		// An unknown body id becomes infinity, which assisted passes through and hydrogen turns
		// into Long.MAX_VALUE.
		return assisted(DELTA_V.getOrDefault(body.id(), Double.POSITIVE_INFINITY), gravityAssist);
	}

	/** With a Gravity Assist the excess over orbit is halved; orbit itself is unchanged. */
	public static double assisted(double dv, boolean gravityAssist) {
		// Δv at or below orbit is unchanged. For Mars, 15.1 becomes 9.4 + 5.7 / 2 = 12.25.
		return gravityAssist && dv > ORBIT && !Double.isInfinite(dv)
				? ORBIT + (dv - ORBIT) / 2 : dv;
	}

	/** Hydrogen needed to reach the body; oxygen is always half this. */
	public static long hydrogen(Bodies.Body body, boolean gravityAssist) {
		return hydrogen(deltaV(body, gravityAssist));
	}

	public static long hydrogen(double dv) {
		if (Double.isInfinite(dv)) {
			return Long.MAX_VALUE;
		}
		// For Earth, 9.4 / 4.4 ≈ 2.136 and e^2.136 − 1 ≈ 7.47. That rounds to 75 tenths, which is
		// 75,000,000.
		double bottles = Math.exp(dv / EXHAUST_VELOCITY) - 1;
		// Rounded to tenths before scaling.
		return Math.round(bottles * 10) * 1_000_000L;
	}

	/** Oxygen needed: half the hydrogen. An unreachable target stays unreachable. */
	public static long oxygen(Bodies.Body body, boolean gravityAssist) {
		long hydrogen = hydrogen(body, gravityAssist);
		// Every reachable quote is a multiple of 1,000,000, so halving it is exact.
		return hydrogen == Long.MAX_VALUE ? Long.MAX_VALUE : hydrogen / 2;
	}

	/** Whether the rocket's current hydrogen reaches the body at all. */
	public static boolean inRange(Bodies.Body body, long rocketHydrogen, boolean gravityAssist) {
		// An unreachable body passes only if the rocket holds exactly Long.MAX_VALUE.
		return hydrogen(body, gravityAssist) <= rocketHydrogen;
	}

	@Nullable
	public static Bodies.Body byIndex(int index) {
		// Negative or too-large indices give null instead of throwing.
		return index >= 0 && index < Bodies.ALL.size() ? Bodies.ALL.get(index) : null;
	}
}
