package com.galtafen.mod.block.entity;

import com.galtafen.mod.Config;
import com.galtafen.mod.block.PortBlock;
import com.galtafen.mod.block.RectennaControllerBlock;
import com.galtafen.mod.client.RectennaSound;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.megastructure.Megastructure;
import com.galtafen.mod.megastructure.Megastructures;
import com.galtafen.mod.multiblock.MultiblockControllerBlockEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Controller of the rectenna dish. While formed in the overworld it turns its
 * owner's Io flux ring stage into energy and pushes it out through the dish's
 * ports. Each owner has one active receiver at a time.
 */
public class RectennaControllerBlockEntity extends MultiblockControllerBlockEntity {

	/** Dish radius in blocks. */
	public static final int RADIUS = 9;
	/** Z offset of the dish centre from the controller. */
	public static final int CENTER_Z = 10;

	/** Energy per tick at each ring stage, before the config multiplier. */
	public static final int[] STAGE_OUTPUT = {
		0,
		4_000_000,
		12_000_000,
		32_000_000,
	};

	/** The receiving controller of each owner. */
	private static final Map<UUID, GlobalPos> RECEIVERS = new HashMap<>();

	/** Builds the dish: trusses topped by panels or slabs, ringed by rim blocks or ports. */
	private static MultiblockPattern dish() {
		// Built once into PATTERN. Dish columns are placed first, then the ring. rimBlocks is -1
		// inside the dish, so no position is set twice.
		var builder = MultiblockPattern.builder();
		for (var z = -RADIUS; z <= RADIUS; z++) {
			for (var x = -RADIUS; x <= RADIUS; x++) {
				var halves = surfaceHalves(x, z);
				if (halves < 0) {
					continue;
				}
				// One block per two half-blocks; a panel tops a column that
				// ends on a whole block.
				var full = halves / 2;
				for (var y = 0; y < full; y++) {
					builder.set(x, y, z + CENTER_Z, y == full - 1 && halves % 2 == 0
							? ModBlocks.RECTENNA_PANEL
							: ModBlocks.RECTENNA_TRUSS);
				}
				if (halves % 2 == 1) {
					// A column ending on a half block is capped with a slab.
					builder.set(x, full, z + CENTER_Z, ModBlocks.RECTENNA_PANEL_SLAB);
				}
			}
		}
		// This scans one column beyond the radius so the ring around the dish is covered. The
		// controller lands on the front rim only because CENTER_Z equals RADIUS + 1, which puts
		// local (0, 0, 0) one step outside the dish.
		for (var z = -(RADIUS + 1); z <= RADIUS + 1; z++) {
			for (var x = -(RADIUS + 1); x <= RADIUS + 1; x++) {
				var blocks = rimBlocks(x, z);
				// The controller itself stands at the bottom of the front rim column.
				for (var y = x == 0 && z + CENTER_Z == 0 ? 1 : 0; y < blocks; y++) {
					// Any rim position may hold a port instead.
					builder.set(x, y, z + CENTER_Z, ModBlocks.RECTENNA_RIM, ModBlocks.RECTENNA_PORT);
				}
			}
		}
		return builder.build();
	}

	/**
	 * Surface height of a dish column in half blocks, or -1 outside the dish.
	 * Flat near the centre, rising quadratically towards the edge.
	 */
	public static int surfaceHalves(int x, int z) {
		var r = Math.sqrt(x * x + z * z);
		// Columns up to 9.5 from the centre count. For example, (9, 3) at about 9.49 is inside,
		// while (10, 0) is not.
		if (r > RADIUS + 0.5) {
			return -1;
		}
		// The dish is flat for r up to CENTER_Z - RADIUS + 1.5 = 2.5. Beyond that, f grows to 1 at
		// r = 9.5, so halves run from 1 at the centre to 8 at the edge; r = 9 gives 7. Changing
		// CENTER_Z reshapes the dish.
		var f = Math.max(0.0, (r - (CENTER_Z - RADIUS + 1.5)) / (RADIUS - 2.0));
		return 1 + (int) Math.round(7.0 * f * f);
	}

	/**
	 * Rim height in blocks for a column just outside the dish: half the tallest
	 * neighbouring dish column, rounded up. -1 inside the dish or away from it.
	 */
	public static int rimBlocks(int x, int z) {
		if (surfaceHalves(x, z) >= 0) {
			return -1;
		}
		var halves = -1;
		for (var dz = -1; dz <= 1; dz++) {
			for (var dx = -1; dx <= 1; dx++) {
				halves = Math.max(halves, surfaceHalves(x + dx, z + dz));
			}
		}
		if (halves < 0) {
			return -1;
		}
		// This rounds up: 7 halves give 4 blocks, and 8 halves also give 4.
		return (halves + 1) / 2;
	}

	/**
	 * Declared after the helpers it calls. They read only compile-time constants, so the field
	 * order does not affect the result.
	 */
	public static final MultiblockPattern PATTERN = dish();

	@Nullable
	private UUID owner;
	private int stored;
	private int output;
	private int stageCheck;

	// Output only: nothing can be inserted.
	private final IEnergyStorage energy = new Output();

	public RectennaControllerBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.RECTENNA_CONTROLLER.get(), pos, state);
	}

	@Override
	protected MultiblockPattern pattern() {
		return PATTERN;
	}

	@Override
	protected Component structureName() {
		return Component.translatable("multiblock.galtafen.rectenna");
	}

	public void setOwner(Player player) {
		owner = player.getUUID();
		setChanged();
	}

	public IEnergyStorage getEnergy() {
		return energy;
	}

	/** The formed controller whose pattern places a port at the given position, if any. */
	@Nullable
	public static RectennaControllerBlockEntity forPort(Level level, BlockPos port) {
		// Only rim entries have alternatives, so only they can hold ports. For each horizontal
		// facing, this undoes the entry's placement to find where a controller would stand. The
		// first formed controller facing that way is returned.
		for (var entry : PATTERN.entries()) {
			if (entry.alternatives().isEmpty()) {
				continue;
			}
			var local = entry.local();
			for (var facing : Direction.Plane.HORIZONTAL) {
				var pos = port.relative(facing.getClockWise(), -local.getX())
						.below(local.getY())
						.relative(facing.getOpposite(), -local.getZ());
				if (level.getBlockEntity(pos) instanceof RectennaControllerBlockEntity controller
						&& controller.facing() == facing
						&& controller.isFormed()) {
					return controller;
				}
			}
		}
		return null;
	}

	private GlobalPos globalPos() {
		return GlobalPos.of(level.dimension(), getBlockPos());
	}

	/**
	 * Takes the owner's receiver slot unless another loaded rectenna of the
	 * same owner already holds it.
	 */
	private boolean claim() {
		// RECEIVERS is static and never saved. After a restart, the first rectenna to compute
		// output takes the slot.
		var holder = RECEIVERS.get(owner);
		if (holder == null || holder.equals(globalPos())) {
			RECEIVERS.put(owner, globalPos());
			return true;
		}
		// If the holder's level or position is not loaded, or its block entity is no longer a
		// formed rectenna controller, it loses the slot to this one.
		var holderLevel = level.getServer().getLevel(holder.dimension());
		if (holderLevel != null
				&& holderLevel.isLoaded(holder.pos())
				&& holderLevel.getBlockEntity(holder.pos()) instanceof RectennaControllerBlockEntity other
				&& other.isFormed()) {
			return false;
		}
		RECEIVERS.put(owner, globalPos());
		return true;
	}

	private int computeOutput() {
		// Checked before claim() so that an unformed or off-world controller never takes the
		// owner's slot. A formed overworld controller keeps the slot even while the stage is zero.
		if (owner == null || !isFormed() || level.dimension() != Level.OVERWORLD) {
			return 0;
		}
		if (!claim()) {
			return 0;
		}
		var stage = Megastructures.stage(level.getServer(), owner, Megastructure.IO_FLUX_RING);
		if (stage <= 0) {
			return 0;
		}
		// Stages past the end of the table use its last entry.
		var index = Math.min(stage, STAGE_OUTPUT.length - 1);
		return scaled(STAGE_OUTPUT[index]);
	}

	/**
	 * Applies the config multiplier, capped so that twenty ticks of output
	 * still fit in an int.
	 */
	public static int scaled(int output) {
		// The cap is about Integer.MAX_VALUE / 20; twenty times it is 2,147,483,640. For example,
		// a multiplier of 5 turns 32,000,000 into 160,000,000, which is capped to 107,374,182.
		return (int) Math.min(1.07374182E8, output * Config.server(Config.RECTENNA_OUTPUT));
	}

	/** The buffer: twenty ticks of output at the top stage. */
	public static int capacity() {
		// At least 1, even with a zero multiplier. With multiplier 1 this is 32,000,000 * 20 =
		// 640,000,000.
		return Math.max(1, scaled(STAGE_OUTPUT[STAGE_OUTPUT.length - 1]) * 20);
	}

	@Override
	public void serverTick() {
		super.serverTick();
		// Recheck the ring stage once a second.
		if (--stageCheck <= 0) {
			// stageCheck starts at 0 and is not saved, so a freshly loaded controller rechecks on
			// its first tick.
			stageCheck = 20;
			output = computeOutput();
			var lit = output > 0;
			if (getBlockState().getValue(RectennaControllerBlock.LIT) != lit) {
				// Flag 3 updates both neighbours and clients. The state is written only when it
				// changes.
				level.setBlock(getBlockPos(), getBlockState().setValue(RectennaControllerBlock.LIT, lit), Block.UPDATE_ALL);
			}
		}
		// Output keeps accruing until the next recheck even if the dish breaks, but only a formed
		// dish pushes energy out.
		stored = (int) Math.min(capacity(), (long) stored + output);
		if (stored <= 0 || !isFormed()) {
			return;
		}
		// Push stored energy out through the dish's ports into neighbouring
		// blocks, skipping other ports.
		for (var entry : PATTERN.entries()) {
			if (stored <= 0) {
				break;
			}
			var worldPos = toWorld(entry.local());
			// Skips rim positions that currently hold a plain rim block.
			if (entry.alternatives().isEmpty() || !level.getBlockState(worldPos).is(ModBlocks.RECTENNA_PORT.get())) {
				continue;
			}
			for (var side : Direction.values()) {
				// Only sides set to an energy mode give out energy.
				var mode = PortBlock.mode(level.getBlockState(worldPos), side);
				if (mode == null || !mode.energy()) {
					continue;
				}
				var neighbor = worldPos.relative(side);
				if (level.getBlockState(neighbor).is(ModBlocks.RECTENNA_PORT.get())) {
					continue;
				}
				var storage = level.getCapability(Capabilities.EnergyStorage.BLOCK,
						neighbor, side.getOpposite());
				if (storage != null && storage.canReceive()) {
					// receiveEnergy returns the amount the neighbour took.
					stored -= storage.receiveEnergy(stored, false);
					if (stored <= 0) {
						break;
					}
				}
			}
		}
	}

	public void clientTick() {
		if (FMLEnvironment.dist == Dist.CLIENT) {
			RectennaSound.tick(this);
		}
	}

	public void reportPower(ServerPlayer player) {
		var stage = owner == null ? -1 : Megastructures.stage(player.server, owner, Megastructure.IO_FLUX_RING);
		// "busy" covers any positive stage with zero output, such as when another controller holds
		// the slot. The output value can be up to a second old.
		var key = owner == null
				? "no_owner"
				: level.dimension() != Level.OVERWORLD
						? "not_earth"
						: stage == -1
								? "no_ring"
								: output == 0 && stage > 0 ? "busy" : "status";
		player.sendSystemMessage(Component.translatable(
				"message.galtafen.rectenna." + key,
				Math.max(stage, 0), Megastructure.IO_FLUX_RING.stages(),
				EnergyDisplay.format(output)));
	}

	@Override
	public void setRemoved() {
		super.setRemoved();
		// Frees the slot so another rectenna of the same owner can claim it at its next recheck.
		freeReceiver();
	}

	/** Releases the owner's receiver slot if this controller holds it. */
	private void freeReceiver() {
		// level is null before the entity is placed. The receiver map is kept only on the server.
		if (owner == null || level == null || level.isClientSide()) {
			return;
		}
		if (globalPos().equals(RECEIVERS.get(owner))) {
			RECEIVERS.remove(owner);
		}
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		if (owner != null) {
			tag.putUUID("owner", owner);
		}
		tag.putInt("energy", stored);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
		// Only the owner and the buffer persist. Output and the receiver slot are recomputed after
		// loading.
		stored = tag.getInt("energy");
	}

	private class Output implements IEnergyStorage {
		@Override
		public int receiveEnergy(int toReceive, boolean simulate) {
			return 0;
		}

		@Override
		public int extractEnergy(int toExtract, boolean simulate) {
			// Extraction draws directly from the shared buffer; a simulated extraction leaves it
			// untouched.
			var extracted = Math.min(stored, toExtract);
			if (!simulate) {
				stored -= extracted;
			}
			return extracted;
		}

		@Override
		public int getEnergyStored() {
			return stored;
		}

		@Override
		public int getMaxEnergyStored() {
			return capacity();
		}

		@Override
		public boolean canExtract() {
			return true;
		}

		@Override
		public boolean canReceive() {
			return false;
		}
	}
}
