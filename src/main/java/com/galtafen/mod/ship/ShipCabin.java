package com.galtafen.mod.ship;

import com.galtafen.mod.Config;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/**
 * Is the player inside a sealed ship cabin?
 *
 * <p>A cabin is sealed when a flood fill of the open space around the start
 * block stays inside the same ship and under the configured volume limit.
 *
 * <p>Results are cached briefly, per entity and per block position.
 */
public final class ShipCabin {

  /** Ticks a cabin verdict stays fresh. */
  private static final int CHECK_INTERVAL = 20;

  /**
   * Weak keys drop an entry once its entity or level is garbage collected. BLOCKS holds one
   * position cache per level.
   */
  private static final Map<Entity, Long> CHECKED = new WeakHashMap<>();
  private static final Map<Entity, Boolean> SEALED = new WeakHashMap<>();
  private static final Map<Level, Map<Long, Long>> BLOCKS = new WeakHashMap<>();

  private ShipCabin() {}

  public static boolean isSealed(final Entity entity) {
    final long now = entity.level().getGameTime();
    final Long checked = CHECKED.get(entity);
    // Recomputed when there is no entry, after 20 ticks, or when game time has gone backwards.
    if (checked == null || now - checked >= CHECK_INTERVAL || now < checked) {
      CHECKED.put(entity, now);
      SEALED.put(entity, check(entity));
    }
    return SEALED.getOrDefault(entity, false);
  }

  private static boolean check(final Entity entity) {
    final Level level = entity.level();
    SubLevel ship = Sable.HELPER.getContaining(entity);
    Vec3 eye = entity.getEyePosition();
    if (ship == null) {
      // Outside the plot (e.g. riding or tracking the ship) the eye is in world
      // space, so move it into the ship's plot before looking anything up.
      ship = Sable.HELPER.getTrackingOrVehicleSubLevel(entity);
      if (ship == null) {
        return false;
      }
      // The inverse pose maps the world-space eye into plot space.
      eye = ship.logicalPose().transformPositionInverse(eye);
    }
    final BlockPos eyeBlock = BlockPos.containing(eye);
    // Start at the eye block, or the block above it when the eye block is not open.
    final BlockPos origin;
    if (isOpen(level, eyeBlock)) {
      origin = eyeBlock;
    } else if (isOpen(level, eyeBlock.above())) {
      origin = eyeBlock.above();
    } else {
      return false;
    }
    // The starting block must belong to the same ship as the player.
    return Sable.HELPER.getContaining(level, origin) == ship && isOpen(level, origin)
        && flood(level, ship, origin);
  }

  /**
   * Whether the open space at or next to this position is a sealed cabin.
   *
   * <p>Cached the way {@link #isSealed(Entity)} is.
   */
  public static boolean isSealed(final Level level, final BlockPos pos) {
    final long now = level.getGameTime();
    final Map<Long, Long> cache = BLOCKS.computeIfAbsent(level, level2 -> new HashMap<>());
    // Each entry packs the check time in the upper bits and the result in bit 0.
    final Long entry = cache.get(pos.asLong());
    // For example, a sealed result at tick 1000 is stored as 2001. At tick 1019, 2001>>1 is 1000
    // and 19 < 20, so it is still fresh; at tick 1020 it is recomputed.
    if (entry != null && now - (entry >> 1) < CHECK_INTERVAL && now >= (entry >> 1)) {
      return (entry & 1) == 1L;
    }
    // Once there are more than 512 entries, the whole level's cache is cleared.
    if (cache.size() > 512) {
      // Keep the cache from growing without bound.
      cache.clear();
    }
    final boolean sealed = check(level, pos);
    cache.put(pos.asLong(), (now << 1) | (sealed ? 1L : 0L));
    return sealed;
  }

  private static boolean check(final Level level, final BlockPos pos) {
    final SubLevel ship = Sable.HELPER.getContaining(level, pos);
    if (ship == null) {
      return false;
    }
    // The pos itself when it is open; otherwise an open neighbour in the same ship.
    final BlockPos origin;
    if (isOpen(level, pos)) {
      origin = pos;
    } else {
      BlockPos found = null;
      // Neighbours are tried in Direction.values() order, and the first open one in the same ship
      // wins.
      for (final Direction direction : Direction.values()) {
        final BlockPos neighbour = pos.relative(direction);
        if (isOpen(level, neighbour) && Sable.HELPER.getContaining(level, neighbour) == ship) {
          found = neighbour;
          break;
        }
      }
      if (found == null) {
        return false;
      }
      origin = found;
    }
    return flood(level, ship, origin);
  }

  /**
   * True when the open space reachable from the origin stays inside the ship and
   * within the volume limit.
   */
  private static boolean flood(final Level level, final SubLevel ship, final BlockPos origin) {
    // Read on each flood, so config changes apply immediately.
    final int max = Config.SHIP_CABIN_MAX_VOLUME.get();
    final Set<BlockPos> open = new HashSet<>();
    final ArrayDeque<BlockPos> queue = new ArrayDeque<>();
    open.add(origin);
    queue.add(origin);

    while (!queue.isEmpty()) {
      final BlockPos pos = queue.poll();
      for (final Direction direction : Direction.values()) {
        final BlockPos candidate = pos.relative(direction);
        if (open.contains(candidate) || !isOpen(level, candidate)) {
          continue;
        }
        // The size is checked before adding, so at most max positions fit. With max 100, a 101st
        // open block fails. Unloaded positions count as open, so they must still pass the ship
        // check here.
        if (open.size() >= max || Sable.HELPER.getContaining(level, candidate) != ship) {
          // The open space is too large or leaves the ship.
          return false;
        }
        open.add(candidate);
        queue.add(candidate);
      }
    }
    return true;
  }

  /** Open doors, blocks without collision, and unloaded positions. */
  private static boolean isOpen(final Level level, final BlockPos pos) {
    if (!level.isLoaded(pos)) {
      // Never build a boundary out of chunks we cannot see.
      return true;
    }
    final BlockState state = level.getBlockState(pos);
    // Open doors and similar blocks count as openings even when they have collision.
    if (state.hasProperty(BlockStateProperties.OPEN)
        && state.getValue(BlockStateProperties.OPEN)) {
      return true;
    }
    return state.getCollisionShape(level, pos).isEmpty();
  }
}
