package com.galtafen.mod.ship;

import com.galtafen.mod.GaltafenMod;
import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.entity.CockpitSeatEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "galtafen")
public final class PilotPersistence {
  /**
   * Key in the player's persistent data where unseat stores the cockpit's dimension and position.
   * onLogin reads it and then removes it, so it is used at most once.
   */
  private static final String KEY = "galtafen:cockpit";
  /**
   * Retry window for re-seating, in server ticks: 200 ticks is 10 seconds at the normal 20 ticks
   * per second.
   */
  private static final int RESEAT_TICKS = 200;
  /**
   * Players moved out of a plot in onLoadFromFile. onLogin removes them and never queues them to
   * be seated again.
   */
  private static final Set<UUID> rescued = new HashSet<>();
  // Players in the middle of logging in, used to spot cockpit seats loaded from the save.
  private static final Set<UUID> loggingIn = new HashSet<>();
  /**
   * Holds one seat at a time. onJoinLevel overwrites it, and onLogin takes it and clears it for
   * the player who logs in next.
   */
  @Nullable
  private static Pending restoredSeat;
  // The seat we still need to put a pilot back into, by player.
  private static final Map<UUID, Pending> pending = new HashMap<>();
  // Set while unseat dismounts the player on purpose.
  private static boolean leaving;

  private PilotPersistence() {}

  /**
   * ticks is a one-element array so the countdown can be decremented in place, even though record
   * fields are final.
   */
  private record Pending(ResourceKey<Level> dimension, BlockPos cockpit, int[] ticks) {}

  /** True while {@link #unseat} is removing the seat on purpose. */
  public static boolean isLeaving() {
    return leaving;
  }

  /**
   * False when the level has no sub-level container. Otherwise the position's block is checked
   * against the container's plot bounds.
   */
  private static boolean inPlot(ServerLevel level, Vec3 pos) {
    final SubLevelContainer container = SubLevelContainer.getContainer(level);
    return container != null && container.inBounds(BlockPos.containing(pos));
  }

  /** A spot at the overworld shared spawn, for pulling someone out of a plot. */
  private static Vec3 safeSpawn(final ServerPlayer player) {
    final ServerLevel level = player.server.overworld();
    final BlockPos spawn = level.getSharedSpawnPos();
    return Vec3.atBottomCenterOf(
        level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, spawn));
  }

  /**
   * Switches a thrusting ship to hover, takes the player out of their seat and parks
   * the ships they own.
   */
  @SubscribeEvent
  public static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) {
      // Before unseat, while the player is still seated or aboard.
      hoverOnLogout(player);
      unseat(player);
      // Runs after unseat, once the player is no longer riding the seat.
      parkOwnedShips(player);
    }
  }

  /** Parks every ship this player owns, in every level. */
  private static void parkOwnedShips(final ServerPlayer player) {
    // Levels without a container and removed ships are skipped. Ownership is matched by UUID.
    for (final ServerLevel level : player.server.getAllLevels()) {
      final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
      if (container == null) {
        continue;
      }
      for (final ServerSubLevel ship : container.getAllSubLevels()) {
        if (!ship.isRemoved()
            && ShipTransfer.cockpit(ship) instanceof CockpitBlockEntity cockpit
            && player.getUUID().equals(cockpit.owner())) {
          cockpit.parkIfUnattended(player.getUUID());
        }
      }
    }
  }

  /**
   * On logout, step out of the seat and remember which cockpit it was, so the
   * player can be seated there again on login.
   *
   * <p>The player is moved to the seat's place in the world, or to the overworld
   * spawn if that place is inside a ship plot.
   */
  private static void unseat(final ServerPlayer player) {
    // Only a player riding a cockpit seat is unseated. Otherwise no key is written, and login has
    // only a seat dropped during loading to resume.
    if (!(player.getVehicle() instanceof CockpitSeatEntity seat)) {
      return;
    }

    final ServerLevel level = player.serverLevel();
    final BlockPos cockpit = seat.cockpitPos();

    // Where the seat is in the world.
    final SubLevel ship = Sable.HELPER.getContaining(seat);
    // Inside a ship, the seat's position is in plot space, and the pose maps it to world space.
    final Vec3 world = ship != null
        ? ship.logicalPose().transformPosition(seat.position())
        : seat.position();

    // leaving is true only for the duration of stopRiding, so code checking isLeaving can tell
    // this dismount from a normal one. finally resets it even if stopRiding throws.
    leaving = true;
    try {
      player.stopRiding();
    } finally {
      leaving = false;
    }
    seat.discard();

    final CompoundTag tag = new CompoundTag();
    // The player's current level is the seat's level. onLogin parses this string back with
    // ResourceLocation.parse.
    tag.putString("dimension", level.dimension().location().toString());
    tag.put("pos", NbtUtils.writeBlockPos(cockpit));
    player.getPersistentData().put(KEY, tag);

    // If the world position is still inside a plot, landing there would leave the player in plot
    // space, so they go to the overworld spawn instead.
    if (inPlot(level, world)) {
      final Vec3 spawn = safeSpawn(player);
      player.teleportTo(player.server.overworld(), spawn.x, spawn.y, spawn.z,
          player.getYRot(), player.getXRot());
    } else {
      player.teleportTo(world.x, world.y + 0.5d, world.z);
    }
  }

  /** Switches the player's ship from THRUST to HOVER on logout. */
  private static void hoverOnLogout(final ServerPlayer player) {
    // Three sources are tried in order: the seat's cockpit, the ship ShipGravity reports, then the
    // tracked sub-level. Only THRUST is changed; every other mode is left alone.
    CockpitBlockEntity cockpit = null;
    if (player.getVehicle() instanceof CockpitSeatEntity seat) {
      cockpit = player.level().getBlockEntity(seat.cockpitPos()) instanceof CockpitBlockEntity entity
          ? entity : null;
    } else if (ShipGravity.ship(player) instanceof ServerSubLevel ship) {
      cockpit = ShipTransfer.cockpit(ship);
    } else if (Sable.HELPER.getTrackingSubLevel(player)
        instanceof ServerSubLevel tracked) {
      cockpit = ShipTransfer.cockpit(tracked);
    }
    if (cockpit != null && cockpit.mode() == ShipMode.THRUST) {
      cockpit.setMode(ShipMode.HOVER);
    }
  }

  /**
   * Moves anyone loaded inside a ship plot to the overworld spawn. Runs before
   * login, so only the position is set here.
   */
  @SubscribeEvent
  public static void onLoadFromFile(final PlayerEvent.LoadFromFile event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }

    // Every loaded player is added here and removed in onLogin. While the set is not empty,
    // onJoinLevel drops cockpit seats.
    loggingIn.add(player.getUUID());

    final ServerLevel overworld = player.server.overworld();
    // Only the overworld's plots are checked here.
    if (inPlot(overworld, player.position())) {
      rescued.add(player.getUUID());
      final Vec3 spawn = safeSpawn(player);
      player.setPos(spawn.x, spawn.y, spawn.z);
      GaltafenMod.LOGGER.warn("Moved {} out of a ship plot after loading",
          player.getGameProfile().getName());
    }
  }

  /**
   * A cockpit seat arriving while a player is logging in came from the save.
   * Drop it and seat the player again once they are in.
   */
  @SubscribeEvent
  public static void onJoinLevel(final EntityJoinLevelEvent event) {
    // Cockpit seats that join while nobody is logging in pass through untouched.
    if (!(event.getEntity() instanceof CockpitSeatEntity seat)
        || loggingIn.isEmpty()
        || !(event.getLevel() instanceof ServerLevel level)) {
      return;
    }

    restoredSeat =
        new Pending(level.dimension(), seat.cockpitPos(), new int[] {RESEAT_TICKS});
    // Cancelling keeps the saved seat entity out of the level; only its cockpit and dimension are
    // kept.
    event.setCanceled(true);

    GaltafenMod.LOGGER.info(
        "Dropped a saved cockpit seat while a player logged in; the pilot will be "
            + "re-seated");
  }

  /**
   * Sends rescued players to spawn and queues everyone else to be seated again at
   * their saved cockpit.
   */
  @SubscribeEvent
  public static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }

    // Removed first, so seats joining after this point are no longer dropped.
    loggingIn.remove(player.getUUID());
    // Taken and cleared at once so a later login cannot reuse it.
    final Pending seat = restoredSeat;
    restoredSeat = null;

    // The flag is cleared here whatever happens next, so it cannot linger into a later login.
    final boolean wasRescued = rescued.remove(player.getUUID());

    // Drop any seat the player was loaded riding.
    if (player.getVehicle() instanceof CockpitSeatEntity old) {
      player.stopRiding();
      old.discard();
    }

    if (wasRescued) {
      // Rescued players go to spawn and are not seated again.
      final Vec3 spawn = safeSpawn(player);
      player.teleportTo(player.server.overworld(), spawn.x, spawn.y, spawn.z,
          player.getYRot(), player.getXRot());
    }

    // getCompound gives an empty tag when the key is absent, which the isEmpty check below treats
    // as nothing saved.
    final CompoundTag tag = player.getPersistentData().getCompound(KEY);
    player.getPersistentData().remove(KEY);
    Pending saved = null;
    if (!tag.isEmpty()) {
      final ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION,
          ResourceLocation.parse(tag.getString("dimension")));
      saved = NbtUtils.readBlockPos(tag, "pos")
          .map(pos -> new Pending(dimension, pos, new int[] {RESEAT_TICKS})).orElse(null);
    }
    // The cockpit saved at logout wins over a seat dropped during loading.
    final Pending resume = saved != null ? saved : seat;
    // Rescued players are never queued, even when a cockpit was saved. The key has already been
    // cleared either way.
    if (resume == null || wasRescued) {
      return;
    }

    pending.put(player.getUUID(), resume);
    // Slow falling while waiting to be seated.
    player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0, false, false));
  }

  /**
   * Keeps trying to seat pending pilots until it works, they mount something
   * else, leave, or the retry ticks run out.
   */
  @SubscribeEvent
  public static void onServerTick(final ServerTickEvent.Post event) {
    if (pending.isEmpty()) {
      return;
    }

    final MinecraftServer server = event.getServer();
    final Iterator<Map.Entry<UUID, Pending>> iterator = pending.entrySet().iterator();
    while (iterator.hasNext()) {
      final Map.Entry<UUID, Pending> entry = iterator.next();
      final Pending seat = entry.getValue();
      final ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
      // The countdown drops by one on every tick the entry survives, including ticks spent waiting
      // in another dimension. An entry also ends when the player is offline or already riding
      // anything.
      if (player == null || --seat.ticks()[0] <= 0 || player.isPassenger()) {
        iterator.remove();
        continue;
      }

      final ServerLevel level = server.getLevel(seat.dimension());
      // Wait while the player is not in the cockpit's dimension.
      if (level == null || player.serverLevel() != level) {
        continue;
      }

      // A failed attempt keeps the entry for the next tick.
      if (reseat(level, seat.cockpit(), player)) {
        iterator.remove();
      }
    }
  }

  /**
   * Seats the player on the cockpit if it is loaded and part of a ship. Returns
   * whether the player is now riding a cockpit seat.
   */
  // No ownership check on seating.
  static boolean reseat(final ServerLevel level, final BlockPos cockpit,
      final Player player) {
    // Needs the cockpit to be inside a sub-level, in a loaded chunk, and holding a seat block.
    // Success means the player ends up riding any cockpit seat.
    @Nullable
    final SubLevel ship = Sable.HELPER.getContaining(level, cockpit);
    if (ship == null || !level.isLoaded(cockpit)
        || !CockpitSeatEntity.isSeat(level.getBlockState(cockpit))) {
      return false;
    }

    CockpitSeatEntity.seat(level, cockpit, player);
    return player.getVehicle() instanceof CockpitSeatEntity;
  }
}
