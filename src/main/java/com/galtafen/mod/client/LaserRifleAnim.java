package com.galtafen.mod.client;

import com.galtafen.mod.weapon.LaserFireMode;
import com.galtafen.mod.weapon.LaserRifleItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Live, cross-faded animation state for one rifle instance.
 *
 * <p>Every value is a <b>self-decaying envelope, not a timer:</b> a shot or a held input bumps it,
 * the per-tick multiply does the rest. The {@code old*} twins feed frame interpolation. When idle,
 * the spin eases onto the nearest 90-degree grid.
 *
 * <p>States key by {@code (entityId, arm)} and are dropped when the holder is gone or dead, no
 * longer holds a rifle in that hand, or has gone {@value #FORGET_TICKS} ticks without being looked up.
 */
public final class LaserRifleAnim {

    private static final LaserFireMode[] MODES = LaserFireMode.values();
    private static final HumanoidArm[] ARMS = HumanoidArm.values();

    /** Every rendered rifle, keyed by holder + arm. */
    private static final Map<Long, LaserRifleAnim> STATES = new HashMap<>();
    /** The settled draw, no envelopes. */
    private static final LaserRifleAnim REST = new LaserRifleAnim();

    private static final RandomSource RANDOM = RandomSource.create();

    /** Per-tick step toward the current mode — eight ticks for a full switch. */
    private static final float BLEND_SPEED = 0.125f;
    private static final float KICK_DECAY = 0.55f;
    private static final float SLIDE_DECAY = 0.5f;
    private static final float FLASH_DECAY = 0.45f;
    private static final float SHAKE_DECAY = 0.6f;
    private static final float BUZZ_DECAY = 0.7f;
    /** Full-auto spin, degrees per tick, approached at {@link #SPIN_EASE}. */
    private static final float AUTO_SPIN = 40f;
    /** Beam turn, degrees per tick, approached at {@link #SPIN_EASE}. */
    private static final float BEAM_SPIN = 14f;
    /** Roll of the beam's nozzle, degrees per tick, approached at {@link #SPIN_EASE}. */
    private static final float NOZZLE_SPIN = 30f;
    private static final float SPIN_EASE = 0.25f;
    /** Fraction of the remaining offset to the 90-degree grid closed per idle tick. */
    private static final float SETTLE = 0.3f;

    /** Ticks a state survives after it was last looked up. */
    private static final int FORGET_TICKS = 40;

    /** Per-mode weight: 1 for the selected mode, 0 otherwise; cross-fades on mode switch. */
    private final float[] blend = new float[MODES.length];
    private final float[] blendOld = new float[MODES.length];
    // Decaying envelopes; the `*Old` twins feed frame interpolation.
    private float kick, kickOld, slide, slideOld, flash, flashOld;
    private float shake, buzz, jx, jy, jr, jxOld, jyOld, jrOld;
    private float spin, spinOld, spinSpeed;
    private float nozzle, nozzleOld, nozzleSpeed;
    private float charge, chargeOld;
    /** Client ticks since this state was last looked up. */
    private int idle;

    private LaserRifleAnim() {
    }

    private static long key(Entity entity, HumanoidArm arm) {
        // The entity id goes in the upper bits and the arm ordinal in bit 0, which relies on
        // HumanoidArm having exactly two values. tick() unpacks it with a signed shift, so
        // negative ids come back intact.
        return ((long) entity.getId() << 1) | arm.ordinal();
    }

    /**
     * The live state for this hand — born aligned to the current mode, so a state adopted mid-use
     * does not ease in from rest.
     */
    public static LaserRifleAnim of(LivingEntity holder, HumanoidArm arm, ItemStack stack) {
        LaserRifleAnim anim = STATES.computeIfAbsent(key(holder, arm),
                key -> new LaserRifleAnim().snap(stack));
        // Each lookup restarts the forget countdown that tick() advances.
        anim.idle = 0;
        return anim;
    }

    /** The settled draw for the stack's mode, with no envelopes. */
    public static LaserRifleAnim rest(ItemStack stack) {
        // The same shared instance is re-snapped and returned on every call.
        return REST.snap(stack);
    }

    private LaserRifleAnim snap(ItemStack stack) {
        int mode = mode(stack).ordinal();
        for (int i = 0; i < blend.length; i++) {
            blend[i] = blendOld[i] = i == mode ? 1f : 0f;
        }
        return this;
    }

    private static LaserFireMode mode(ItemStack stack) {
        // A stack that is not a rifle reads as SINGLE.
        return stack.getItem() instanceof LaserRifleItem rifle ? rifle.getMode(stack) : LaserFireMode.SINGLE;
    }

    /** The stack in the hand on the given arm's side. */
    static ItemStack held(LivingEntity holder, HumanoidArm arm) {
        // The main hand sits on getMainArm(), and every other arm maps to the offhand.
        return arm == holder.getMainArm() ? holder.getMainHandItem() : holder.getOffhandItem();
    }

    /** Advance (and reap) every rendered rifle. Call once per client tick. */
    public static void tick() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) { // left the world: don't strand envelopes keyed to its entity ids
            STATES.clear();
            return;
        }
        Iterator<Map.Entry<Long, LaserRifleAnim>> it = STATES.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            LaserRifleAnim anim = entry.getValue();
            HumanoidArm arm = ARMS[(int) (entry.getKey() & 1)];
            // Short-circuit order matters: idle only counts up for a living, alive holder, and the
            // rifle check runs last. Any failure drops the state, so a gap of more than
            // FORGET_TICKS ticks between lookups forgets it.
            if (level.getEntity((int) (entry.getKey() >> 1)) instanceof LivingEntity holder
                    && holder.isAlive()
                    && ++anim.idle <= FORGET_TICKS
                    && held(holder, arm).getItem() instanceof LaserRifleItem) {
                anim.update(holder, arm, held(holder, arm));
            } else {
                // Removing through the iterator is required here. Removing from the map during
                // iteration would throw.
                it.remove();
            }
        }
    }

    /**
     * A shot was fired: seeds the rifle in the shooter's given hand, creating its state if needed.
     */
    public static void shot(Entity shooter, boolean mainHand, LaserFireMode mode, float power) {
        if (!(shooter instanceof LivingEntity holder)) {
            return;
        }
        HumanoidArm arm = mainHand ? holder.getMainArm() : holder.getMainArm().getOpposite();
        ItemStack stack = held(holder, arm);
        if (stack.getItem() instanceof LaserRifleItem) {
            of(holder, arm, stack).fire(mode, power);
        }
    }

    private void update(LivingEntity holder, HumanoidArm arm, ItemStack stack) {
        LaserFireMode mode = mode(stack);
        for (int i = 0; i < blend.length; i++) {
            blendOld[i] = blend[i];
            blend[i] = Mth.approach(blend[i], i == mode.ordinal() ? 1f : 0f, BLEND_SPEED);
        }

        // True only while the item in use is the one in this arm's hand.
        boolean using = holder.isUsingItem()
                && holder.getUsedItemHand() == (arm == holder.getMainArm()
                        ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);

        chargeOld = charge;
        // Use ticks are capped at 30, so 15 ticks gives 0.5. After release the charge falls by 0.2
        // per tick, reaching 0 from full in 5 ticks.
        charge = using && mode == LaserFireMode.CHARGED
                ? Math.min(holder.getTicksUsingItem(), LaserRifleItem.FULL_CHARGE) / (float) LaserRifleItem.FULL_CHARGE
                : Mth.approach(charge, 0f, BLEND_SPEED * 1.6f);

        // Spin eases toward the mode's speed while held; once slow, turn() settles it onto the grid.
        spinOld = spin;
        float targetSpin = using && mode == LaserFireMode.AUTO ? AUTO_SPIN
                : using && mode == LaserFireMode.BEAM ? BEAM_SPIN : 0f;
        // Easing multiplies the gap by 0.75 each tick, so the speed never reaches 0. From 40 it
        // drops below turn()'s 0.5 threshold after 16 ticks, and only then does settling start.
        spinSpeed += (targetSpin - spinSpeed) * SPIN_EASE;
        spin = turn(spin, spinSpeed);
        if (spin >= 360f) {
            spin -= 360f;
            // If spinOld is 350 and spin wraps from 390 to 30, spinOld becomes -10. Interpolation
            // then sweeps forward 40 degrees instead of back 320.
            spinOld -= 360f; // keep the interpolation continuous across the wrap
        }
        nozzleOld = nozzle;
        nozzleSpeed += ((using && mode == LaserFireMode.BEAM ? NOZZLE_SPIN : 0f) - nozzleSpeed) * SPIN_EASE;
        nozzle = turn(nozzle, nozzleSpeed);
        if (nozzle >= 360f) {
            nozzle -= 360f;
            nozzleOld -= 360f;
        }

        // A held beam buzzes constantly.
        buzz = using && mode == LaserFireMode.BEAM ? 0.5f : buzz * BUZZ_DECAY;

        kickOld = kick;
        // Each envelope shrinks geometrically. A kick of 1 becomes 0.55, then about 0.30, and
        // never reaches exactly zero.
        kick *= KICK_DECAY;
        slideOld = slide;
        slide *= SLIDE_DECAY;
        flashOld = flash;
        flash *= FLASH_DECAY;
        shake *= SHAKE_DECAY;
        // A held, building charge vibrates.
        float tremble = shake + buzz + (using && mode == LaserFireMode.CHARGED
                ? 0.06f + 0.5f * charge * charge : 0f);
        jxOld = jx;
        jyOld = jy;
        jrOld = jr;
        jx = (RANDOM.nextFloat() * 2f - 1f) * tremble;
        jy = (RANDOM.nextFloat() * 2f - 1f) * tremble;
        jr = (RANDOM.nextFloat() * 2f - 1f) * tremble;
    }

    /**
     * Advance a degree angle at {@code speed} for one tick; when slow, glide a fraction of the way
     * toward the nearest multiple of 90 degrees instead.
     */
    private static float turn(float angle, float speed) {
        if (speed > 0.5f) {
            return angle + speed;
        }
        // This closes SETTLE of the gap to the nearest multiple of 90 each tick. From 100 the
        // target is 90, so the angle goes to 97, then 94.9. Because it never lands exactly, an
        // angle settling toward 360 stays below the wrap.
        return angle + (Math.round(angle / 90f) * 90f - angle) * SETTLE;
    }

    /** A shot just left the barrel: seed whatever kinetics this mode gives. */
    private void fire(LaserFireMode mode, float power) {
        float impulse = switch (mode) {
            case SINGLE -> 0.5f;
            case AUTO -> 0.32f;
            case CHARGED -> 0.35f + 0.65f * power; // the kick tracks the charge power
            case SCATTER -> 0.7f;
            case GRENADE -> 1f;
            case ARC -> 0.45f;
            case BEAM -> 0f; // the beam has no kick
        };
        // max() stops a weaker follow-up shot from cutting short a stronger envelope still
        // decaying.
        kick = Math.max(kick, impulse);
        // ARC shakes harder than it kicks: 0.45 × 1.8 = 0.81. BEAM's impulse of 0 leaves kick and
        // shake as they were.
        shake = Math.max(shake, mode == LaserFireMode.ARC ? impulse * 1.8f : impulse);
        if (mode != LaserFireMode.BEAM) {
            slide = 1f; // every mode but the beam racks the slide
        }
        // The beam keeps at least a half flash; every other shot flashes fully.
        flash = mode == LaserFireMode.BEAM ? Math.max(flash, 0.5f) : 1f;
    }

    // --- readouts the renderer composes from ----------------------------------------------------

    /** Smoothstep so the two modes trade places with a gentle handoff. */
    private static float smooth(float t) {
        // Smoothstep maps 0.25 to about 0.156 and 0.5 to 0.5, with ends fixed at 0 and 1.
        return t * t * (3f - 2f * t);
    }

    public float blend(LaserFireMode mode, float partialTicks) {
        return smooth(Mth.lerp(partialTicks, blendOld[mode.ordinal()], blend[mode.ordinal()]));
    }

    /**
     * Blend the per-mode colors into {@code out} {@code {r,g,b}}.
     *
     * <p>A weighted average of each mode's 0–255 channels, rescaled to 0–1. Weights are
     * renormalized by their sum. Writes into the caller's array — no allocation per item.
     */
    public void color(float partialTicks, float[] out) {
        float r = 0f;
        float g = 0f;
        float b = 0f;
        float sum = 0f;
        for (int i = 0; i < MODES.length; i++) {
            // Colors use the raw linear weight, not the smoothstepped one.
            float w = Mth.lerp(partialTicks, blendOld[i], blend[i]);
            if (w <= 0f) {
                continue;
            }
            int[] rgb = MODES[i].color().getRgbCode();
            r += w * rgb[0];
            g += w * rgb[1];
            b += w * rgb[2];
            sum += w;
        }
        // Weights are renormalized because a mode switch mid-fade can leave the blends not summing
        // to 1. Halfway between (255,0,0) and (0,0,255) this gives {0.5, 0, 0.5}. If nothing has
        // weight, the color is black.
        float scale = sum > 0f ? 1f / (sum * 255f) : 0f; // result is 0–1
        out[0] = r * scale;
        out[1] = g * scale;
        out[2] = b * scale;
    }

    public float kick(float partialTicks) {
        return Mth.lerp(partialTicks, kickOld, kick);
    }

    public float slide(float partialTicks) {
        return Mth.lerp(partialTicks, slideOld, slide);
    }

    public float flash(float partialTicks) {
        return Mth.lerp(partialTicks, flashOld, flash);
    }

    public float jx(float partialTicks) {
        return Mth.lerp(partialTicks, jxOld, jx);
    }

    public float jy(float partialTicks) {
        return Mth.lerp(partialTicks, jyOld, jy);
    }

    public float jr(float partialTicks) {
        return Mth.lerp(partialTicks, jrOld, jr);
    }

    /** Degrees. */
    public float spin(float partialTicks) {
        return Mth.lerp(partialTicks, spinOld, spin);
    }

    /** Degrees of the beam nozzle's roll. */
    public float nozzle(float partialTicks) {
        return Mth.lerp(partialTicks, nozzleOld, nozzle);
    }

    /** 0..1 charge fill, for the glow swell. */
    public float charge(float partialTicks) {
        return Mth.lerp(partialTicks, chargeOld, charge);
    }
}
