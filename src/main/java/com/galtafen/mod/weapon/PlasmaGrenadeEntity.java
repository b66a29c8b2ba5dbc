package com.galtafen.mod.weapon;

import com.galtafen.mod.init.ModEntities;
import com.galtafen.mod.init.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Plasma grenade: flies without gravity, accelerating up to {@link #MAX_SPEED}, and detonates on
 * impact or when its {@link #FUSE} runs out. Block destruction ({@link #breaksBlocks}) and burning
 * ({@link #burnSeconds}) are fixed at launch and stored on the grenade.
 */
public class PlasmaGrenadeEntity extends ThrowableProjectile {

    /**
     * Client-side visuals for the grenade's trail and burst.
     */
    public interface Fx {
        void trail(Vec3 from, Vec3 to, long time);

        void burst(Vec3 at, long time);
    }

    /**
     * No-ops until the client installs its own effects.
     */
    public static Fx clientFx = new Fx() {
        @Override
        public void trail(Vec3 from, Vec3 to, long time) {
        }

        @Override
        public void burst(Vec3 at, long time) {
        }
    };

    /**
     * Entity event id that plays the burst effect on clients.
     */
    private static final byte BURST_EVENT = 3;

    /**
     * Blast radius.
     */
    public static final float RADIUS = 5F;
    /**
     * Fuse in ticks (5 seconds).
     */
    static final int FUSE = 100;

    /**
     * Launch speed, blocks/tick.
     */
    static final float START_SPEED = 3.0F;
    /**
     * Speed cap, blocks/tick.
     */
    static final double MAX_SPEED = 8.0;
    /**
     * Per-tick speed multiplier until the cap is reached.
     */
    static final double ACCELERATION = 1.2;

    private boolean breaksBlocks;
    private float burnSeconds;

    /**
     * Leaves breaksBlocks false and burnSeconds 0 until save data is read.
     */
    public PlasmaGrenadeEntity(EntityType<? extends PlasmaGrenadeEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Client-side position at the previous tick, where the next trail segment starts.
     */
    private Vec3 lastClientPos;

    public PlasmaGrenadeEntity(Level level, LivingEntity shooter, boolean breaksBlocks, float burnSeconds) {
        super(ModEntities.PLASMA_GRENADE.get(), shooter, level);
        this.breaksBlocks = breaksBlocks;
        this.burnSeconds = burnSeconds;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Nothing: the client trail is driven from the synced position.
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0;
    }

    @Override
    public void tick() {
        if (level().isClientSide) {
            clientTick();
            return;
        }
        // Accelerating, like a rocket — capped at MAX_SPEED.
        var velocity = getDeltaMovement();
        var speed = velocity.length();
        if (speed > 1.0E-4) {
            // Speed grows 1.2× per tick: 3 → 3.6 → 4.32 → 5.18 → 6.22 → 7.46 → capped at 8. The
            // 1.0E-4 guard avoids dividing by a near-zero speed.
            setDeltaMovement(velocity.scale(Math.min(MAX_SPEED, speed * ACCELERATION) / speed));
        }

        super.tick(); // vanilla movement and collision; a hit detonates via onHit
        // Checked after movement, so the fuse fires on the first tick with tickCount over 100.
        if (tickCount > FUSE && !isRemoved()) {
            detonate(); // fuse ran out in the air
        }
    }

    /** Lays the trail from the last position to the current one and puffs smoke along it. */
    private void clientTick() {
        // super.tick is skipped on the client, so the tick counter is advanced here.
        tickCount++;
        // The first client tick has no previous position, so its path is zero-length and draws
        // nothing.
        Vec3 from = lastClientPos == null ? position() : lastClientPos;
        Vec3 to = position();
        lastClientPos = to;
        // Previous-position fields are set to the trail start so rendering interpolates along the
        // same segment.
        xo = xOld = from.x;
        yo = yOld = from.y;
        zo = zOld = from.z;
        Vec3 path = to.subtract(from);
        double length = path.length();
        // Skip standstill and teleport-sized jumps.
        if (length > 0.0 && length < 20.0) {
            clientFx.trail(from, to, level().getGameTime());
            Vec3 p = from.add(path.scale(random.nextDouble()));
            level().addParticle(ParticleTypes.SMOKE, p.x, p.y, p.z, spread(), spread(), spread());
            if (random.nextFloat() < 0.4F) {
                level().addParticle(ParticleTypes.FLAME, p.x, p.y, p.z, spread(), spread(), spread());
            }
        }
    }

    private double spread() {
        return (random.nextDouble() - 0.5) * 0.04;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // The isRemoved check keeps a second collision from detonating an already removed grenade.
        if (!level().isClientSide && !isRemoved()) {
            detonate();
        }
    }

    @Override
    public void handleEntityEvent(byte type) {
        // Id 3 must match the event broadcast in detonate.
        if (type == BURST_EVENT) {
            clientFx.burst(position(), level().getGameTime());
        } else {
            super.handleEntityEvent(type);
        }
    }

    /**
     * The burst, shared by impact and fuse: tells clients to play the effect, explodes (breaking
     * blocks only if {@link #breaksBlocks}), sets living things in the radius alight if incendiary,
     * and removes the grenade.
     */
    void detonate() {
        level().broadcastEntityEvent(this, BURST_EVENT);
        // The explosion itself sets no fire; burning is applied below only when incendiary.
        level().explode(this, null, null, getX(), getY(), getZ(), RADIUS, false,
                breaksBlocks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE,
                ParticleTypes.EXPLOSION,
                ParticleTypes.EXPLOSION_EMITTER,
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(ModSounds.PLASMA_GRENADE_BLAST.get()));

        // Incendiary: ignite living things within the blast radius.
        if (burnSeconds > 0F) {
            for (var living : level().getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(RADIUS))) {
                // Box prefilter first, then squared distance, so only a 5-block sphere ignites.
                if (living.distanceToSqr(this) <= RADIUS * RADIUS) {
                    living.igniteForSeconds(burnSeconds);
                }
            }
        }
        discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putBoolean("breaks_blocks", this.breaksBlocks);
        compound.putFloat("burn_seconds", this.burnSeconds);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // Keys must match addAdditionalSaveData; absent keys read as false and 0.
        this.breaksBlocks = compound.getBoolean("breaks_blocks");
        this.burnSeconds = compound.getFloat("burn_seconds");
    }
}
