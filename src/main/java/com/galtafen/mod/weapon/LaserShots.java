package com.galtafen.mod.weapon;

import com.galtafen.mod.init.ModModules;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side shot mechanics for the laser weapon's fire modes. Stateless between shots except
 * for the beam-cut progress held in {@link #CUTS}.
 */
final class LaserShots {

    private LaserShots() {
    }

    // =========================================================================
    //  Aim and trace
    // =========================================================================

    /** The sight ray shared by every shot: eye position, facing, and a small "muzzle" offset. */
    record Aim(Vec3 eye, Vec3 look, Vec3 up, Vec3 right, Vec3 muzzle) {
        static Aim of(Player player, InteractionHand hand) {
            Vec3 eye = player.getEyePosition();
            Vec3 look = player.getLookAngle();
            Vec3 up = player.getUpVector(1.0F);
            // look × up points to the player's right, normalised so the 0.3 offset is a true
            // distance.
            Vec3 right = look.cross(up).normalize();
            HumanoidArm arm = hand == InteractionHand.MAIN_HAND
                    ? player.getMainArm() : player.getMainArm().getOpposite();
            // The muzzle sits 1 block ahead, 0.3 toward the arm holding the weapon and 0.25 below
            // the eye. The off hand uses the arm opposite the main arm.
            Vec3 muzzle = eye.add(look)
                    .add(right.scale(arm == HumanoidArm.RIGHT ? 0.3 : -0.3))
                    .subtract(up.scale(0.25));
            return new Aim(eye, look, up, right, muzzle);
        }
    }

    /** Visual shaft end + hit list from {@link #trace}. */
    record Trace(Vec3 end, @Nullable BlockHitResult block, List<Entity> hits) {
    }

    /**
     * The shot's ray: blocks first (see {@link Clip}), then the entities along the clipped segment,
     * nearest first, cut off at the pierce count. A block hit inside a Sable sub-level is mapped to
     * world space and not reported as a block.
     */
    static Trace trace(ServerLevel level, Player player, Vec3 from, Vec3 dir, double range, int pierce) {
        // Stop the ray at the first unloaded chunk.
        for (double d = 0; d < range; d += 8) {
            // Samples every 8 blocks, half a chunk, and cuts the range back to the last sample. If
            // the starting chunk is unloaded the range becomes 0.
            Vec3 p = from.add(dir.scale(d));
            if (!level.hasChunk(SectionPos.blockToSectionCoord(p.x), SectionPos.blockToSectionCoord(p.z))) {
                range = d;
                break;
            }
        }
        Vec3 far = from.add(dir.scale(range));
        BlockHitResult hit = level.clip(new Clip(from, far, player));
        Vec3 end = hit.getLocation();
        BlockHitResult block = hit.getType() == HitResult.Type.BLOCK ? hit : null;
        if (block != null) {
            SubLevel ship = Sable.HELPER.getContaining(level, hit.getBlockPos());
            if (ship != null) {
                end = ship.logicalPose().transformPosition(end);
                block = null;
            }
        }
        // A sub-level transform can move the end point anywhere in world space. If it lands beyond
        // range, with 1 block² of slack (4097 against 4096 for range 64), the shaft falls back to
        // full length with no block.
        if (end.distanceToSqr(from) > range * range + 1) {
            end = far;
            block = null;
        }
        // A copy of end that the lambda below can capture; end itself is reassigned after the
        // pierce cut.
        Vec3 stop = end;
        // The 1-block box inflation is only a prefilter. The real test is the segment crossing
        // each entity's box grown by its pick radius plus 0.3.
        List<Entity> hits = level.getEntities(player, new AABB(from, end).inflate(1), e ->
                e.isPickable() && !e.isSpectator() && !player.isPassengerOfSameVehicle(e)
                        && e.getBoundingBox().inflate(e.getPickRadius() + 0.3).clip(from, stop).isPresent());
        // Ordered by distance from the ray start to each entity's position, not to where the ray
        // enters its box.
        hits.sort(Comparator.comparingDouble(e -> e.distanceToSqr(from)));
        // Truncate at the pierce limit; the shaft ends on the last pierced entity.
        if (hits.size() >= pierce) {
            Entity last = hits.get(pierce - 1);
            end = last.getBoundingBox().inflate(last.getPickRadius() + 0.3)
                    .clip(from, end).orElse(end);
            hits = hits.subList(0, pierce);
            block = null;
        }
        return new Trace(end, block, hits);
    }

    /** Resets invulnerability so every shot lands, and lights the target (incendiary). */
    static void hurt(List<Entity> hits, float damage, DamageSource source, float burnSeconds) {
        for (Entity e : hits) {
            // Without clearing the hurt cooldown, hits arriving within the invulnerability window
            // of an earlier hit would be absorbed.
            e.invulnerableTime = 0;
            // Fire is set only when the damage actually landed.
            if (e.hurt(source, damage) && burnSeconds > 0) {
                e.igniteForSeconds(burnSeconds);
            }
        }
    }

    /** Launches a plasma grenade along the shooter's facing; block breaking follows the installed module. */
    static void grenade(ServerLevel level, Player player, ItemStack stack, boolean incendiary) {
        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
        IModule<?> module = container != null ? container.get(ModModules.PLASMA_GRENADE_UNIT) : null;
        boolean breaks = module != null && module.getBooleanConfigOrFalse(PlasmaGrenadeUnit.BREAK_BLOCKS);
        PlasmaGrenadeEntity grenade = new PlasmaGrenadeEntity(level, player, breaks, incendiary ? 4 : 0);
        // Along the player's pitch and yaw at 3 blocks/tick, no inaccuracy.
        grenade.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, PlasmaGrenadeEntity.START_SPEED, 0.0F);
        level.addFreshEntity(grenade);
    }

    // =========================================================================
    //  Beam arc — chains to nearby hostiles
    // =========================================================================

    /** Chain length, jump range and per-jump damage falloff. */
    static final int ARC_CHAIN = 5;
    static final double ARC_JUMP = 8;
    static final float ARC_FALLOFF = 0.85F;

    /**
     * Strikes the first entity on the line of sight, then arcs to the nearest unstruck hostile
     * within {@link #ARC_JUMP} that the last target can see, hop by hop, losing damage at each hop.
     * Returns the points for the client beam.
     */
    static List<Vec3> arc(ServerLevel level, Player player, Aim aim, double range, float damage,
            DamageSource source, boolean incendiary) {
        Trace trace = trace(level, player, aim.eye(), aim.look(), range, 1);
        List<Vec3> points = new ArrayList<>();
        if (trace.hits().isEmpty()) {
            points.add(trace.end());
            return points;
        }
        List<Entity> struck = new ArrayList<>();
        Entity current = trace.hits().get(0);
        // The <= allows ARC_CHAIN + 1 targets: the first hit plus five hops. The first target may
        // be any entity, but later hops reach only Enemy mobs.
        for (int i = 0; i <= ARC_CHAIN && current != null; i++) {
            struck.add(current);
            points.add(current.getBoundingBox().getCenter());
            hurt(List.of(current), damage, source, incendiary ? 2 : 0);
            // Every struck target is slowed.
            if (current instanceof LivingEntity living) {
                // Slowness II (amplifier 1) for 40 ticks.
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
            }
            final Entity from = current;
            // Falloff compounds per hop: 10 becomes 8.5, then 7.225.
            damage *= ARC_FALLOFF;
            // The box is a square prefilter; the squared-distance check makes the jump an 8-block
            // sphere. struck stops revisits, and a non-living link skips the line-of-sight test.
            current = level.getEntitiesOfClass(LivingEntity.class, from.getBoundingBox().inflate(ARC_JUMP),
                            e -> e instanceof Enemy && e.isAlive() && !struck.contains(e)
                                    && e.distanceToSqr(from) <= ARC_JUMP * ARC_JUMP
                                    && (!(from instanceof LivingEntity l) || l.hasLineOfSight(e)))
                    .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(from))).orElse(null);
        }
        return points;
    }

    // =========================================================================
    //  Straight shots and ricochets
    // =========================================================================

    /** Default number of ricochets for a bouncing shot. */
    static final int RICOCHET_BOUNCES = 2;

    /** Cap on the ramped beam damage before the amplifier. */
    static final int BEAM_MAX_DAMAGE = 8;

    /**
     * Clip context that lets shots pass through glass blocks and panes (but not tinted glass);
     * other blocks use their collision shape.
     */
    static final class Clip extends ClipContext {
        Clip(Vec3 from, Vec3 to, Entity shooter) {
            // Fluid.NONE lets shots pass through water and lava.
            super(from, to, Block.COLLIDER, Fluid.NONE, shooter);
        }

        @Override
        public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
            boolean clear = (state.is(Tags.Blocks.GLASS_BLOCKS) || state.is(Tags.Blocks.GLASS_PANES))
                    && !state.is(Blocks.TINTED_GLASS);
            return clear ? Shapes.empty() : super.getBlockShape(state, level, pos);
        }
    }

    /**
     * A hitscan shot that may ricochet up to {@code bounces} times off struck block faces
     * (specular reflection), damaging what each leg hits. Returns each leg's end for the beam.
     */
    static List<Vec3> path(ServerLevel level, Player player, Vec3 from, Vec3 dir, double range,
            int pierce, int bounces, float damage, DamageSource source, float burnSeconds) {
        List<Vec3> points = new ArrayList<>();
        double left = range;
        // At most bounces + 1 legs; a leg with under half a block of range left is not traced.
        for (int bounce = 0; bounce <= bounces && left > 0.5; bounce++) {
            Trace trace = trace(level, player, from, dir, left, pierce);
            hurt(trace.hits(), damage, source, burnSeconds);
            points.add(trace.end());
            // Each leg gets the full pierce count afresh.
            if (trace.hits().size() >= pierce || trace.block() == null) {
                return points;
            }
            // Ricochet: reflect the direction off the struck face, restart just off the wall.
            left -= trace.end().distanceTo(from);
            Vec3 normal = Vec3.atLowerCornerOf(trace.block().getDirection().getNormal());
            // Specular reflection d − 2(d·n)n. A floor hit (n = 0,1,0) with d = (1,−1,0) gives
            // (1,1,0).
            dir = dir.subtract(normal.scale(2 * dir.dot(normal)));
            // The 0.02 nudge keeps the next leg from starting inside the face it just hit.
            from = trace.end().add(normal.scale(0.02));
        }
        return points;
    }

    // =========================================================================
    //  Cut mode — hold to cut. Entities are hurt at a fixed cadence with ramping
    //  damage; blocks are cut progressively with the crack overlay.
    // =========================================================================

    /** Server-side cutting state per shooter. */
    private static final Map<UUID, Cut> CUTS = new HashMap<>();

    static final class Cut {
        /**
         * -1 means no entity target; streak counts damage pulses on the current target.
         */
        int target = -1;
        int streak;
        /**
         * Counts every cut call for this shooter, whether it hit an entity, a block or nothing.
         */
        int ticks;
        @Nullable BlockPos block;
        float progress;
    }

    /**
     * One cut tick: hurt the aimed entity at the mode's cadence with damage ramping while the same
     * target is held, or cut the aimed block. Returns the visual shaft end for the client beam.
     */
    static List<Vec3> cut(ServerLevel level, Player player, Aim aim, LaserFireMode mode,
            float amplifier, DamageSource source, boolean incendiary) {
        Cut cut = CUTS.computeIfAbsent(player.getUUID(), k -> new Cut());
        Trace trace = trace(level, player, aim.eye(), aim.look(), mode.range, 1);

        if (!trace.hits().isEmpty()) {
            Entity target = trace.hits().get(0);
            if (target.getId() != cut.target) {
                cut.target = target.getId();
                cut.streak = 0;
            }
            // The cadence runs off ticks, which is not reset on a target change, so a new target
            // can wait up to cooldown - 1 ticks. cooldown must be non-zero.
            if (cut.ticks % mode.cooldown == 0) {
                // Ramp example: base 3 deals 3, 4, 5 and so on up to 8 per pulse, and the
                // amplifier multiplies after the cap.
                float dmg = Math.min(mode.damage + cut.streak, BEAM_MAX_DAMAGE) * amplifier;
                hurt(List.of(target), dmg, source, incendiary ? 2 : 0);
                cut.streak++;
            }
            clearBlock(level, player, cut);
        } else {
            cut.target = -1;
            cut.streak = 0;
            if (trace.block() != null) {
                mine(level, player, cut, trace.block().getBlockPos());
            } else {
                clearBlock(level, player, cut);
            }
        }
        cut.ticks++;
        return List.of(trace.end());
    }

    /**
     * Burns progress into the block the beam holds, painting vanilla's crack overlay via
     * {@code destroyBlockProgress}, and breaking it through {@code destroyBlock} (with drops) when
     * full. Each tick adds 1 / max(4, hardness × 6), so a block takes at least four ticks.
     */
    static void mine(ServerLevel level, Player player, Cut cut, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        float hardness = state.getDestroySpeed(level, pos);
        // Negative hardness marks unbreakable blocks. Players who may not build here also end the
        // cut.
        if (hardness < 0 || state.isAir() || !(player instanceof ServerPlayer serverPlayer)
                || !player.mayBuild() || !level.mayInteract(player, pos)) {
            clearBlock(level, player, cut);
            return;
        }
        // Moving to another block discards the old progress and its overlay.
        if (!pos.equals(cut.block)) {
            clearBlock(level, player, cut);
            cut.block = pos.immutable();
        }
        // Stone, hardness 1.5, gains 1/9 per tick, about nine ticks; obsidian, hardness 50, needs
        // 300.
        cut.progress += 1.0F / Math.max(4F, hardness * 6F);
        if (cut.progress < 1.0F) {
            // Crack stages 0–9 from progress.
            level.destroyBlockProgress(crackId(player), pos, (int) (cut.progress * 10));
            return;
        }
        // Full: fire the block break event so protection mods can veto it like a normal mine.
        if (!CommonHooks
                .fireBlockBreak(level, serverPlayer.gameMode.getGameModeForPlayer(), serverPlayer, pos, state)
                .isCanceled()) {
            level.destroyBlock(pos, true, player);
        }
        // Progress resets after a break or a vetoed break; a vetoed block restarts from zero.
        clearBlock(level, player, cut);
    }

    /** Clears the crack overlay and forgets the block. */
    static void clearBlock(ServerLevel level, Player player, Cut cut) {
        if (cut.block != null) {
            level.destroyBlockProgress(crackId(player), cut.block, -1);
        }
        cut.block = null;
        cut.progress = 0;
    }

    /** Drops the shooter's cutting state and clears any crack overlay left behind. */
    static void stopCutting(LivingEntity entity) {
        Cut cut = CUTS.remove(entity.getUUID());
        if (cut != null && cut.block != null && entity.level() instanceof ServerLevel level) {
            // The same id formula as crackId, so the overlay painted by mine is the one removed.
            level.destroyBlockProgress(-1 - entity.getId(), cut.block, -1);
        }
    }

    /** Crack stage ids are per-breaker; negatives can't collide with real entity ids. */
    private static int crackId(Player player) {
        return -1 - player.getId();
    }

}
