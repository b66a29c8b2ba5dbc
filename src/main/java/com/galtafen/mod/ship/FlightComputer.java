package com.galtafen.mod.ship;

import net.minecraft.util.Mth;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Flight model: turns pilot input into a force and an angular acceleration
 * for the ship body. Three regimes:
 * <ul>
 * <li><b>hover</b> — lift carries the weight and drives the velocity toward
 * the keys' target along a horizontal heading; with no vertical key the
 * altitude is held. The hull tilts slightly into the commanded motion;</li>
 * <li><b>approach</b> — the hover model flown toward a goal point, holding
 * the heading;</li>
 * <li><b>thrust</b> — thrust along the nose, drag growing with the square of
 * speed, lift and sideslip damping growing with forward speed, and the nose
 * steered toward the aim with banking into turns.</li>
 * </ul>
 */
public final class FlightComputer {
    /**
     * Key bits combine with OR; holding both keys of a pair cancels that axis to zero.
     */
    public static final int FORWARD = 1;
    public static final int BACK = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int UP = 16;
    public static final int DOWN = 32;

    /** Hover target speeds (m/s). */
    private static final double HOVER_FORWARD_SPEED = 8.0;
    private static final double HOVER_BACK_SPEED = 5.0;
    private static final double HOVER_STRAFE_SPEED = 6.0;
    private static final double HOVER_CLIMB_SPEED = 6.0;
    private static final double HOVER_GAIN = 2.0; // velocity error → accel, 1/s
    private static final double HOVER_MAX_ACCEL = 8.0;
    private static final double HOVER_MAX_VERTICAL_ACCEL = 10.0;
    private static final double HOVER_SIDE_SHARE = 0.6; // · lift
    private static final double HOVER_REVERSE_SHARE = 0.5; // · lift, downward push
    private static final double HOVER_TILT = Math.toRadians(8);
    private static final double HOVER_RESPONSE = 3.0; // rad/s spring

    /** Largest attitude error, rad, that hover steering reacts to. */
    private static final double HOVER_MAX_ERROR = 0.5;

    /** Altitude hold. */
    private static final double ALTITUDE_GAIN = 1.5;
    private static final double ALTITUDE_MAX_SPEED = 3.0;
    private static final double ALTITUDE_LEAD = 0.3;

    /** Approach speed per metre of offset, and arrival tolerance. */
    private static final double APPROACH_GAIN = 0.5;
    private static final double APPROACH_DONE = 0.75;

    /** Speed along the nose at which full lift is reached. */
    private static final double STALL_SPEED = 14.0;
    private static final double SLIP_DAMPING = 2.5;
    /** Lowest drag deceleration at top speed, m/s². */
    private static final double MIN_DRAG_ACCEL = 4.0;
    /** Brake when back is held with no throttle while moving forward. */
    private static final double BRAKE_ACCEL = 6.0;
    /** Gravity below this counts as space. */
    private static final double ZERO_GRAVITY = 1e-3;
    /** Velocity decay in space with no throttle, 1/s. */
    private static final double COAST_DRAG = 0.5;

    /** Steepest pitch flown in atmosphere. */
    private static final double MAX_PITCH = Math.toRadians(70);
    /** Bank per radian of yaw error. */
    private static final double BANK_GAIN = 1.2;
    private static final double MAX_BANK = Math.toRadians(50);
    private static final double MANUAL_ROLL = Math.toRadians(40);
    private static final double THRUST_RESPONSE = 3.0;
    /** Largest attitude error, rad, that thrust steering reacts to. */
    private static final double THRUST_MAX_ERROR = 0.8;
    /** Angular acceleration cap, rad/s². */
    private static final double MAX_ANGULAR_ACCEL = 6.0;
    /** Largest nose turn, rad, targeted per update. */
    private static final double MAX_TURN_STEP = 0.5;

    private static final Vector3dc LOCAL_UP = new Vector3d(0, 1, 0);

    private final Vector3d force = new Vector3d();
    private final Vector3d angularAcceleration = new Vector3d();
    /** Horizontal hover heading; x is NaN until read from the nose. */
    private final Vector3d heading = new Vector3d(Double.NaN, 0, 0);
    /** Hover hold altitude; NaN when released. */
    private double holdAltitude = Double.NaN;
    private boolean overloaded;

    /**
     * These return the live fields, overwritten by every update; copy them to keep a value.
     */
    public Vector3dc force() {
        return force;
    }

    public Vector3dc angularAcceleration() {
        return angularAcceleration;
    }

    public boolean overloaded() {
        return overloaded;
    }

    /**
     * NaN heading and hold altitude make the next hover re-read both from the hull and the craft.
     */
    public void idle() {
        force.zero();
        angularAcceleration.zero();
        heading.x = Double.NaN;
        holdAltitude = Double.NaN;
        overloaded = false;
    }

    /// +1, -1 or 0 depending on which of the two key bits is held.
    private static double axis(int keys, int positive, int negative) {
        return (((keys & positive) != 0) ? 1 : 0) - (((keys & negative) != 0) ? 1 : 0);
    }

    /** Unit, horizontal copy of v; falls back to fallback, then to +Z, when
     * the vector has no horizontal part. */
    private static Vector3d horizontal(Vector3dc v, Vector3dc fallback) {
        Vector3d h = new Vector3d(v.x(), 0, v.z());
        // Squared-length threshold: a horizontal part under 0.001 counts as none, e.g. a straight
        // up vector.
        if (h.lengthSquared() < 1e-6) {
            h.set(fallback.x(), 0, fallback.z());
            if (h.lengthSquared() < 1e-6) {
                h.set(0, 0, 1);
            }
        }
        return h.normalize();
    }

    public void hover(int keys, Vector3dc aim, Quaterniondc rotation, Vector3dc forward, Vector3dc velocity, Vector3dc angularVelocity, double mass, double gravity, double ground, double maxForce) {
        double fwd = axis(keys, FORWARD, BACK); // push / pull along the heading
        double strafe = axis(keys, RIGHT, LEFT);
        double climb = axis(keys, UP, DOWN);

        Vector3d orientedForward = rotation.transform(forward, new Vector3d());
        if (Double.isNaN(heading.x)) {
            heading.set(horizontal(orientedForward, orientedForward));
        }
        /// A horizontal aim sets the heading.
        if (aim.x() * aim.x() + aim.z() * aim.z() > 1e-4) {
            heading.set(aim.x(), 0, aim.z()).normalize();
        }
        // Alias of heading, not a copy, so writing to it changes the stored heading.
        Vector3d fwdAxis = heading;
        // Heading (0,0,1) gives (-1,0,0); the same right that orientation builds from forward ×
        // up.
        Vector3d rightAxis = new Vector3d(-heading.z, 0, heading.x);
        /// Target velocity along the heading and its right.
        Vector3d target = new Vector3d(fwdAxis).mul(fwd * (fwd > 0 ? HOVER_FORWARD_SPEED : HOVER_BACK_SPEED)).fma(strafe * HOVER_STRAFE_SPEED, rightAxis);
        /// Without a vertical key the held altitude is tracked; otherwise the
        /// hold follows the craft and the key sets the climb speed.
        if (climb == 0 && !Double.isNaN(holdAltitude)) {
            // Height error becomes climb speed: 1 m below the hold gives 1.5 m/s, 4 m below is
            // capped to 3 m/s.
            target.y = Mth.clamp((holdAltitude - ground) * ALTITUDE_GAIN, -ALTITUDE_MAX_SPEED, ALTITUDE_MAX_SPEED);
        } else {
            // Leading by the vertical speed: releasing the key while climbing at 6 m/s holds 1.8 m
            // higher, so the climb eases out.
            holdAltitude = ground + velocity.y() * ALTITUDE_LEAD;
            target.y = climb * HOVER_CLIMB_SPEED;
        }

        // The target here is a velocity; lift turns its error into an acceleration.
        lift(target, velocity, mass, gravity, maxForce);
        /// Tilt the hull slightly into the commanded motion.
        Vector3d nose = new Vector3d(fwdAxis);
        Vector3d roof = new Vector3d(LOCAL_UP);
        // Pitch about the right axis comes first, then the roll turns about the pitched nose.
        Quaterniond tilt = new Quaterniond().fromAxisAngleRad(rightAxis, -fwd * HOVER_TILT);
        tilt.transform(nose);
        tilt.transform(roof);
        new Quaterniond().fromAxisAngleRad(nose, strafe * HOVER_TILT).transform(roof);
        steer(orientation(nose, roof, forward), rotation, angularVelocity, HOVER_RESPONSE, HOVER_MAX_ERROR);
    }

    /** Sets the force that drives the velocity toward the target on top of
     * carrying the weight, limited by the lift capacity. */
    private void lift(Vector3dc targetVelocity, Vector3dc velocity, double mass, double gravity, double maxForce) {
        // Target 8 m/s from rest gives 16 m/s², cut to 8 below.
        Vector3d targetAcceleration = targetVelocity.sub(velocity, new Vector3d()).mul(HOVER_GAIN);
        double horizontal = Math.sqrt(targetAcceleration.x * targetAcceleration.x + targetAcceleration.z * targetAcceleration.z);
        if (horizontal > HOVER_MAX_ACCEL) {
            targetAcceleration.x *= HOVER_MAX_ACCEL / horizontal;
            targetAcceleration.z *= HOVER_MAX_ACCEL / horizontal;
        }
        // Vertical is clamped on its own so the horizontal cap never shrinks the climb.
        targetAcceleration.y = Mth.clamp(targetAcceleration.y, -HOVER_MAX_VERTICAL_ACCEL, HOVER_MAX_VERTICAL_ACCEL);
        force.set(targetAcceleration).mul(mass); // plus the weight the lift must carry
        // Weight is added after the clamp, so carrying it is not limited by the 10 m/s² cap.
        force.y += mass * gravity;

        // Taken before clamping: true whenever the weight alone exceeds maxForce, whatever is
        // commanded.
        overloaded = mass * gravity > maxForce;
        // With maxForce 1000, vertical force stays within [-500, 1000].
        force.y = Mth.clamp(force.y, -maxForce * HOVER_REVERSE_SHARE, maxForce);
        double side = Math.sqrt(force.x * force.x + force.z * force.z);
        double sideMax = maxForce * HOVER_SIDE_SHARE;
        // Side force is capped apart from vertical, so the total can reach about 1.17·maxForce.
        if (side > sideMax) {
            double scale = sideMax / side;
            force.x *= scale;
            force.z *= scale;
        }
    }

    /**
     * Flies the hover model toward a goal point, holding the current heading
     * and taking the goal's height as the hold altitude.
     *
     * @return true once within tolerance of the goal and nearly stopped
     */

    public boolean approach(Vector3dc arrivalGoal, Vector3dc centerOfMass, Quaterniondc rotation, Vector3dc forward, Vector3dc velocity, Vector3dc angularVelocity, double mass, double gravity, double maxForce) {
        Vector3d orientedForward = rotation.transform(forward, new Vector3d());
        if (Double.isNaN(heading.x)) {
            heading.set(horizontal(orientedForward, orientedForward));
        }
        holdAltitude = arrivalGoal.y(); // kept for hover after arrival

        Vector3d offset = new Vector3d(arrivalGoal).sub(centerOfMass);
        // 10 m away gives 5 m/s; 20 m gives 10, capped to 8 m/s.
        Vector3d target = new Vector3d(offset.x, 0, offset.z).mul(APPROACH_GAIN);
        double side = target.length();
        if (side > HOVER_MAX_ACCEL) {
            target.mul(HOVER_MAX_ACCEL / side);
        }
        target.y = Mth.clamp(offset.y * APPROACH_GAIN, -HOVER_CLIMB_SPEED, HOVER_CLIMB_SPEED);
        lift(target, velocity, mass, gravity, maxForce);

        /// Keep the hull level along the heading while approaching.
        Vector3d roof = new Vector3d(LOCAL_UP);
        steer(orientation(heading, roof, forward), rotation, angularVelocity, HOVER_RESPONSE, HOVER_MAX_ERROR);
        // Both the full 3D distance and the speed must be under 0.75.
        return offset.length() < APPROACH_DONE && velocity.length() < APPROACH_DONE;
    }

    public void thrust(int keys, Vector3dc aim, double throttle, Quaterniondc rotation, Vector3dc forward, Vector3dc velocity, Vector3dc angularVelocity, double mass, double gravity, double thrust, double maxSpeed) {
        overloaded = false;
        holdAltitude = Double.NaN; // next hover picks a new hold altitude
        heading.x = Double.NaN; // next hover re-reads it from the hull

        /// In space lift is always full and the nose may point anywhere.
        boolean space = gravity < ZERO_GRAVITY;

        Vector3d nose = rotation.transform(forward, new Vector3d());
        Vector3d roof = rotation.transform(LOCAL_UP, new Vector3d());
        double along = velocity.dot(nose);
        // Lift fraction (along/14)²: 7 m/s gives 0.25; zero or backward motion gives none.
        double dynamic = space ? 1.0 : (along <= 0 ? 0.0 : Math.min(1.0, along * along / (STALL_SPEED * STALL_SPEED)));

        /// Thrust along the nose minus drag growing with the square of the
        /// speed over top speed. Holding back with no throttle brakes, and in
        /// space with no throttle the craft slowly coasts to a stop.
        double accelerationPerMass = thrust / mass;
        // maxSpeed must be nonzero; the signed square keeps drag opposing backward motion too.
        double ratio = along / maxSpeed;
        // Drag coefficient is at least 4: with thrust/mass 10 and throttle 1, acceleration is 0 at
        // maxSpeed; with thrust/mass 2 the balance falls near 0.71·maxSpeed.
        double longitudinal = accelerationPerMass * throttle - Math.max(accelerationPerMass, MIN_DRAG_ACCEL) * ratio * Math.abs(ratio);
        if ((keys & BACK) != 0 && throttle <= 0 && along > 0) {
            longitudinal -= BRAKE_ACCEL;
        }
        if (space && throttle <= 0) {
            longitudinal -= COAST_DRAG * along;
        }
        // At full lift with a level roof this equals the weight term hover adds.
        Vector3d targetAcceleration = new Vector3d(nose).mul(longitudinal).fma(dynamic * gravity, roof);
        /// Lateral damping fights the slide, not the whole velocity:
        /// forward motion is what thrust is for.
        targetAcceleration.fma(-SLIP_DAMPING * dynamic, new Vector3d(velocity).fma(-along, nose));

        force.set(targetAcceleration).mul(mass);

        /// Yaw freely across the horizontal plane. In atmosphere pitch is
        /// limited to a band, and each update turns the target nose by at
        /// most a fixed step.
        Vector3d pitched = aim.lengthSquared() > 1e-6 ? new Vector3d(aim).normalize() : new Vector3d(nose);
        Vector3d levelNose = horizontal(pitched, nose);
        Vector3d wantedNose = pitched;
        if (!space) {
            // Clamped because rounding can put y just past ±1, where asin gives NaN.
            double pitch = Math.asin(Mth.clamp(pitched.y, -1, 1));
            pitch = Mth.clamp(pitch, -MAX_PITCH, MAX_PITCH);
            wantedNose = new Vector3d(levelNose).mul(Math.cos(pitch)).add(0, Math.sin(pitch), 0);
        }
        double angle = nose.angle(wantedNose);
        // A larger error is turned by exactly 0.5 rad per update toward the target.
        if (angle > MAX_TURN_STEP) {
            Vector3d cross = nose.cross(wantedNose, new Vector3d());
            // Nose and target are opposite; any axis works, and the roof turns the nose over the
            // top.
            if (cross.lengthSquared() < 1e-9) {
                cross.set(roof);
            }
            wantedNose = new Quaterniond().fromAxisAngleRad(cross.normalize(), MAX_TURN_STEP).transform(new Vector3d(nose));
        }

        double roll = axis(keys, RIGHT, LEFT) * MANUAL_ROLL;
        Vector3d wantedRoof;
        if (space) {
            wantedRoof = new Vector3d(roof).fma(-roof.dot(wantedNose), wantedNose).normalize();
        } else {
            /// Atmosphere: the hull banks into the horizontal yaw error
            /// between the nose and the aim.
            Vector3d noseLevel = horizontal(nose, levelNose);
            // Signed yaw from nose to aim: nose (0,0,1), aim (1,0,0) gives -π/2, so bank -1.88
            // clamped to -50°; manual roll adds up to 40° more.
            double yaw = Math.atan2(noseLevel.x * levelNose.z - noseLevel.z * levelNose.x, noseLevel.dot(levelNose));
            roll += Mth.clamp(yaw * BANK_GAIN, -MAX_BANK, MAX_BANK);
            // World up made perpendicular to the unit nose, since up·nose is nose.y.
            wantedRoof = new Vector3d(LOCAL_UP).fma(-wantedNose.y, wantedNose).normalize();
        }
        new Quaterniond().fromAxisAngleRad(wantedNose, roll).transform(wantedRoof);
        steer(orientation(wantedNose, wantedRoof, forward), rotation, angularVelocity, THRUST_RESPONSE, THRUST_MAX_ERROR);
    }

    /** Rotation that turns the ship's local forward onto the given forward,
     * with the local up as close to the given up as possible. */
    private static Quaterniond orientation(Vector3dc forward, Vector3dc up, Vector3dc cForward) {
        Vector3d fwd = new Vector3d(forward).normalize();
        Vector3d upp = new Vector3d(up).fma(-up.dot(fwd), fwd).normalize();
        Vector3d rgt = fwd.cross(upp, new Vector3d());
        Vector3d cRight = cForward.cross(LOCAL_UP, new Vector3d());
        // Maps the ship's local frame to the axes; requires cForward unit and perpendicular to
        // LOCAL_UP, or the product is no rotation.
        Matrix3d bridge = new Matrix3d(cRight, LOCAL_UP, cForward).transpose();
        return new Quaterniond().setFromNormalized(new Matrix3d(rgt, upp, fwd).mul(bridge));
    }

    private void steer(Quaterniondc target, Quaterniondc rotation, Vector3dc angularVelocity, double response, double maxError) {
        // World-frame rotation still needed to reach the target.
        Quaterniond error = new Quaterniond(target).mul(new Quaterniond(rotation).invert());
        if (error.w < 0) {
            error.set(-error.x, -error.y, -error.z, -error.w); // shortest arc, not the 2π detour
        }
        double sine = Math.sqrt(error.x * error.x + error.y * error.y + error.z * error.z);
        Vector3d axis = new Vector3d();
        if (sine > 1e-9) {
            // Error angle in [0, π]; beyond maxError only the direction counts, e.g. 1 rad in
            // hover acts as 0.5.
            double twist = 2 * Math.atan2(sine, error.w);
            axis.set(error.x, error.y, error.z).mul(Math.min(twist, maxError) / sine);
        }

        // Critically damped spring toward the target, with the error angle
        // and the resulting acceleration both capped.
        angularAcceleration.set(axis).mul(response * response).fma(-2 * response, angularVelocity);
        double length = angularAcceleration.length();
        if (length > MAX_ANGULAR_ACCEL) {
            angularAcceleration.mul(MAX_ANGULAR_ACCEL / length);
        }
    }
}
