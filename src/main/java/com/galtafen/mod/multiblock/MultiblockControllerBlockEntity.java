package com.galtafen.mod.multiblock;

import com.galtafen.mod.network.HologramTogglePacket;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Base for the controller block entity of an in-world multiblock. Subclasses
 * supply the {@link MultiblockPattern}.
 *
 * <p>Integrity rules:
 * <ul>
 *   <li>Removing or swapping any required pattern block → structure breaks;
 *       placing a matching block again re-forms it on the next validation.</li>
 *   <li>The pattern's clear space must stay free (air or replaceable) for the
 *       structure to count as complete.</li>
 *   <li>While any pattern position is unloaded, the last known formed state
 *       is kept.</li>
 * </ul>
 */
public abstract class MultiblockControllerBlockEntity extends BlockEntity {
    /**
     * Twenty server ticks between validations, which is one second at the normal tick rate.
     */
    private static final int CHECK_INTERVAL = 20;

    /**
     * Starts at 0, so the first serverTick call validates at once rather than waiting a full
     * interval.
     */
    private int checkCooldown;
    /**
     * -1 means no hologram; otherwise an index into pattern().layers(), not a local y value.
     */
    private int hologramLayer = -1;
    /**
     * The last player to use the controller. Automatic layer changes are sent only to this player.
     */
    private UUID hologramViewer;

    protected MultiblockControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract MultiblockPattern pattern();

    protected abstract Component structureName();

    /** Called from {@link #validate()} when the formed state flips. */
    protected void onFormedChanged(boolean formed) {}

    public MultiblockPattern structure() {
        return pattern();
    }

    protected BlockPos origin() {
        return getBlockPos();
    }

    public Direction facing() {
        return getBlockState().getValue(MultiblockControllerBlock.FACING);
    }

    /** Whether a projected layer grid is currently being shown. */
    public boolean isHologramShown() {
        return hologramLayer >= 0;
    }

    public boolean isFormed() {
        return getBlockState().getValue(MultiblockControllerBlock.FORMED);
    }

    /**
     * Whole-structure check for running the machine: the full shape pattern,
     * optional entries included, plus the clear-space rule.
     */
    public boolean isComplete() {
        // With no level, the formed flag alone decides. Unlike validate(), this also checks
        // optional entries and clear space.
        return isFormed() && (level == null || (pattern().findMismatch(level, origin(), facing(), true) == null
                && pattern().findObstruction(level, origin(), facing()) == null));
    }

    public BlockPos toWorld(BlockPos local) {
        return MultiblockPattern.toWorld(origin(), facing(), local);
    }

    /** Server tick: periodic re-validation so breakage is detected promptly. */
    public void serverTick() {
        // The cooldown counts down to zero and then resets, so the checks below run once every
        // CHECK_INTERVAL ticks.
        if (--checkCooldown > 0) return;
        checkCooldown = CHECK_INTERVAL;
        // validate() always runs first. isComplete() is reached only when formed, and the hologram
        // advances only while incomplete.
        if (!validate() || !isComplete()) advanceHologram();
    }

    /**
     * Drives the guided hologram while the structure is incomplete: on each
     * check the projected layer steps up past every layer that is already
     * filled. Once all layers are filled but a clear-space obstruction
     * remains, the top layer stays shown; otherwise the hologram turns off.
     */
    private void advanceHologram() {
        // Does nothing while the hologram is off, no player has used the controller, or part of
        // the pattern is unloaded.
        if (hologramLayer < 0 || hologramViewer == null || level == null
                || !pattern().isLoaded(level, origin(), facing())) {
            return;
        }
        int[] layers = pattern().layers();
        // While a required entry is wrong, gaps that are optional only do not hold the hologram on
        // a layer.
        boolean requiredOnly = pattern().findMismatch(level, origin(), facing()) != null;
        // Climbs from the shown layer past every filled layer. With layers [0,1,2] shown at 0 and
        // layers 0 and 1 filled, next becomes 2.
        int next = hologramLayer;
        while (next < layers.length && missing(layers[next], requiredOnly) == 0) next++;
        // Every layer is filled but clear space is blocked, so the top layer stays on show.
        if (next >= layers.length && pattern().findObstruction(level, origin(), facing()) != null) {
            next = layers.length - 1; // shapes done; keep the obstruction on show
        }
        // If the layer is unchanged, no packet is sent.
        if (next == hologramLayer) return;
        hologramLayer = next >= layers.length ? -1 : next;
        // If the viewer is offline, the layer still changes, but nothing is sent.
        if (level.getServer().getPlayerList().getPlayer(hologramViewer) instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player,
                    new HologramTogglePacket(getBlockPos(), hologramLayer));
        }
    }

    /**
     * Takes a local y value. Optional entries count unless requiredOnly is set.
     */
    private int missing(int y, boolean requiredOnly) {
        int count = 0;
        for (MultiblockPattern.Entry entry : pattern().entries()) {
            if (entry.local().getY() == y && !(requiredOnly && entry.optional())
                    && !entry.accepts(level.getBlockState(toWorld(entry.local())).getBlock())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Recomputes the formed state and, on change, flips the block state and
     * invalidates the capabilities at every pattern position. Returns the
     * current formed state.
     */
    public boolean validate() {
        // Returns before touching any block, so unloaded chunks never flip the state.
        if (level == null || !pattern().isLoaded(level, origin(), facing())) {
            return isFormed(); // unloaded chunk: keep last known state
        }
        MultiblockPattern.Entry mismatch = pattern().findMismatch(level, origin(), facing());
        boolean formed = mismatch == null;
        // The guide comes down only for the full check, with optional entries and clear space
        // included.
        if (formed && pattern().findMismatch(level, origin(), facing(), true) == null
                && pattern().findObstruction(level, origin(), facing()) == null) {
            hologramLayer = -1; // a complete structure takes down the guide
        }
        if (formed != isFormed()) {
            // Flag 3 notifies neighbours and syncs clients.
            level.setBlock(getBlockPos(), getBlockState().setValue(MultiblockControllerBlock.FORMED, formed), Block.UPDATE_ALL);
            // Every entry position is invalidated so cached capability lookups see the new formed
            // state.
            for (MultiblockPattern.Entry entry : pattern().entries()) {
                level.invalidateCapabilities(toWorld(entry.local()));
            }
            // Runs after the block state has changed, so isFormed() already returns the new value
            // here.
            onFormedChanged(formed);
        }
        return formed;
    }

    /** Controller use: message the status, or advance the guided hologram. */
    public void reportStatus(ServerPlayer player) {
        // A complete structure only reports, leaving the hologram as it is.
        if (validate() && isComplete()) {
            player.sendSystemMessage(Component.translatable("message.galtafen.multiblock.formed", structureName()));
            return;
        }
        // With 3 layers the index runs -1 → 0 → 1 → 2 → -1.
        int layers = pattern().layers().length;
        // Cycle off → layer 0 → ... → top layer → off.
        hologramLayer = hologramLayer + 1 >= layers ? -1 : hologramLayer + 1;
        // Whoever used the controller last becomes the viewer for automatic advances.
        hologramViewer = player.getUUID();
        PacketDistributor.sendToPlayer(player,
                new HologramTogglePacket(getBlockPos(), hologramLayer));
    }
}
