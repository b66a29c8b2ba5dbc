package com.galtafen.mod.ship;

import com.galtafen.mod.Config;
import com.galtafen.mod.block.ShipInformationCenterBlock;
import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.entity.CockpitSeatEntity;
import com.galtafen.mod.init.ModBlocks;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * Turns the structure connected to a cockpit into a ship sub-level.
 *
 * <p>Uses {@link SubLevelAssemblyHelper#gatherConnectedBlocks} to flood-fill
 * the connected structure (up to the configured block limit), then
 * {@link SubLevelAssemblyHelper#assembleBlocks} to wrap it into a Sable
 * sub-level.
 *
 * <p>Returns a status component describing the result.
 */
public final class ShipAssembler {

  /** Blocks that never become part of a ship; the flood fill stops at them. */
  public static final TagKey<Block> EXCLUDED = BlockTags.create(
      ResourceLocation.fromNamespaceAndPath("galtafen", "ship_assembly_excluded"));

  private ShipAssembler() {}

  /**
   * Assembles a ship from the structure connected to {@code pos}.
   *
   * @param level  server level
   * @param pos    the cockpit to begin the assembly from
   * @param player the player who initiated it, who claims the ship
   * @return a component describing the result (success or failure)
   */
  public static Component assemble(
      final ServerLevel level, final BlockPos pos, @Nullable final ServerPlayer player) {

    // Read on every call, so config changes apply to the next assembly.
    final int maxBlocks = Config.server(Config.SHIP_MAX_BLOCKS);
    final SubLevelAssemblyHelper.GatherResult result =
        SubLevelAssemblyHelper.gatherConnectedBlocks(
            pos, level, maxBlocks,
            // Stop at excluded blocks.
            (fromPos, fromState, toPos, toState, face) -> !toState.is(EXCLUDED));

    // The message carries the limit that was exceeded.
    if (result.assemblyState() == SubLevelAssemblyHelper.GatherResult.State.TOO_MANY_BLOCKS) {
      return Component.translatable("message.galtafen.ship.too_large", maxBlocks);
    }
    // Covers every other non-success state and a missing block set.
    if (result.assemblyState() != SubLevelAssemblyHelper.GatherResult.State.SUCCESS
        || result.blocks() == null) {
      return Component.translatable("message.galtafen.ship.failed");
    }

    // Longest side of the hull.
    final int length = BoundingBox.encapsulatingPositions(result.blocks())
        .map(box -> Math.max(
            box.getXSpan(), Math.max(box.getYSpan(), box.getZSpan())))
        .orElseThrow();
    // Spans count both end blocks, so a hull from x=0 to x=9 is 10 long. orElseThrow relies on the
    // gathered set being non-empty.
    final int maxLength = Config.server(Config.SHIP_MAX_LENGTH);
    if (length > maxLength) {
      return Component.translatable(
          "message.galtafen.ship.too_long", length, maxLength);
    }

    // Exactly one Ship Information Center per ship, counted over the gathered blocks.
    int infoCenters = 0;
    // Only the lower half is counted, so a two-block-tall centre counts once.
    for (final BlockPos block : result.blocks()) {
      final BlockState state = level.getBlockState(block);
      if (state.is(ModBlocks.SHIP_INFORMATION_CENTER.get())
          && state.getValue(ShipInformationCenterBlock.HALF)
              == DoubleBlockHalf.LOWER) {
        infoCenters++;
      }
    }
    // Zero gives no_sic, and two or more give multiple_sic. Nothing has been moved yet when this
    // returns.
    if (infoCenters != 1) {
      return Component.translatable(infoCenters == 0
          ? "message.galtafen.ship.no_sic"
          : "message.galtafen.ship.multiple_sic");
    }

    // Unseat other players riding seats in the hull, to seat them again on the ship.
    final List<ServerPlayer> bystanders = new ArrayList<>();
    final List<BlockPos> seats = new ArrayList<>();
    // The invoker is handled separately below. seats and bystanders are parallel lists, matched by
    // index. Players are unseated before assembly because their seats' cockpit blocks are about to
    // move.
    for (final ServerPlayer other : level.players()) {
      if (other == player || !(other.getVehicle() instanceof CockpitSeatEntity seat)
          || !result.blocks().contains(seat.cockpitPos())) {
        continue;
      }
      bystanders.add(other);
      seats.add(seat.cockpitPos());
      other.stopRiding();
      seat.discard();
    }

    // A seated invoker is unseated now and seated again on the ship's cockpit.
    final boolean invokerSeated = player != null && player.getVehicle() instanceof CockpitSeatEntity;
    if (invokerSeated) {
      final Entity stale = player.getVehicle();
      player.stopRiding();
      stale.discard();
    }

    // Wrap the gathered blocks into a new Sable sub-level.
    final ServerSubLevel subLevel =
        SubLevelAssemblyHelper.assembleBlocks(
            level, pos, result.blocks(), result.boundingBox());

    // The cockpit now sits at the plot's center block.
    final BlockPos plotPos = subLevel.getPlot().getCenterBlock();
    // A new ship starts in HOVER, and it is claimed only when a player started the assembly.
    if (level.getBlockEntity(plotPos) instanceof CockpitBlockEntity cockpit) {
      cockpit.setMode(ShipMode.HOVER);
      if (player != null) {
        cockpit.claim(player);
      }
      if (invokerSeated) {
        CockpitSeatEntity.seat(level, plotPos, player);
      }
    }

    // Everyone else's seat moves by the same offset as the cockpit.
    final BlockPos plotOffset = plotPos.subtract(pos);
    // For example, a cockpit at (10,64,-5) that moves to (1000,80,1000) gives an offset of
    // (990,16,1005), so a seat at (12,64,-5) becomes (1002,80,1000).
    for (int i = 0; i < bystanders.size(); i++) {
      CockpitSeatEntity.seat(
          level, seats.get(i).offset(plotOffset), bystanders.get(i));
    }

    // Reports how many blocks were gathered.
    return Component.translatable(
        "message.galtafen.ship.assembled", result.blocks().size());
  }
}
